package com.ralteza.video_downloader_4k.whatsappData;

import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a video status ("video_url") with Save, which copies it into the app's public folder.
 */
public class WAStreamVideo extends WAPreviewpix {

    @Override
    protected View createContent() {
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        video.setVideoPath(path);
        video.start();
        return video;
    }

    @Override
    protected int tab() {
        return 1;
    }
}
