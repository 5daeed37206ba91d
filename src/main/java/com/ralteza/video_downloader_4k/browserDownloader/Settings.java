package com.ralteza.video_downloader_4k.browserDownloader;

/**
 * The browser's settings overlay; the app's settings live in SettingActivity.
 */
public class Settings extends VDFragment {
}
