package com.ralteza.video_downloader_4k.whatsappData;

/**
 * The Videos tab: a grid of the videos in WhatsApp's status folder.
 */
public class VideoFragment extends PictureFragment {

    @Override
    protected boolean isVideo() {
        return true;
    }
}
