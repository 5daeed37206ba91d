/*
 * Fills the screen with a VideoView, titles the screen with the singleton's video ID, plays from
 * the stored source, and adds a MediaController for the playback controls.
 */
package com.ralteza.video_downloader_4k.fbData;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the Facebook video whose source SingletonClass holds, with media controls.
 */
public class AppPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        setTitle(SingletonClass.getInstance().getVideoID());
        videoView.setMediaController(new MediaController(this));
        // setVideoScr must have run before this activity is launched.
        videoView.setVideoPath(SingletonClass.getInstance().getVideoScr());
        videoView.start();
    }
}
