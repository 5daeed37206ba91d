package com.ralteza.video_downloader_4k.browserDownloader.utils;

/**
 * Holder type for the home screen's Facebook ads; the screens create their banners themselves.
 */
public class FbAds {
}
