/*
 * Plays the video named by the "url" intent extra in a VideoView with standard media controls,
 * under a Facebook banner ad. onCreate applies the saved theme, builds the banner, hides it when
 * the "isads" preference is "no", and then starts playback. Back navigation opens SearchActivity
 * before this screen closes, and onDestroy releases the banner.
 */
package com.ralteza.video_downloader_4k.vimeo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.utils.GlobalClass;
import com.ralteza.video_downloader_4k.utils.ImUtils;

public class VideoViewActivity extends AppCompatActivity {


    VideoView videoView;
    MediaController mediaController;
    String TAG="videoplayer";
    SharedPreferences sharedPreferences;
    private com.facebook.ads.AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // The theme is read from preferences named after the package, falling back to
        // THEME_DEFAULT. It is applied before setContentView because Android themes the views when
        // they are inflated.
        int theme = sharedPreferences.getInt("Theme", GlobalClass.THEME_DEFAULT);
        GlobalClass.Companion.changeToTheme(this, theme);
        // Must come before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.videoview_activity);
        // Must run before the visibility check, because adView is only created inside setupAds.
        setupAds();
        if (ImUtils.getPreferences("isads", this).equals("no")) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
        }
        videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(getIntent().getStringExtra("url"));
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Only logs the duration, which is known once the player is prepared.
                Log.d(TAG, "Duration = " + videoView.getDuration());
            }
        });
        // start can be called before preparation; VideoView begins playing once the source is
        // ready.
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        // Hides the controller so it does not outlive the closing screen. A new SearchActivity is
        // then started, and super finishes this one.
        mediaController.hide();
        startActivity(new Intent(this, SearchActivity.class));
        super.onBackPressed();
    }

    private void setupAds() {
        // The banner is built from the fb_banner_id string resource at 50dp height and added to
        // the adView_vimeoAct container before loading.
        adView = new AdView(this,
                getResources().getString(R.string.fb_banner_id),
                AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.adView_vimeoAct);
        adContainer.addView(adView);
        adView.loadAd();
    }
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }
}
