/*
 * Application subclass that keeps itself in a static field at startup, so other code can reach
 * resources and shared state without a Context. It carries one back-press listener that screens
 * set and clear. It also builds the Intent that starts the download service.
 */
package com.ralteza.video_downloader_4k.browserDownloader;

import android.app.Application;
import android.content.Intent;

import com.ralteza.video_downloader_4k.activities.HomeActivityJava;
import com.ralteza.video_downloader_4k.browserDownloader.download_feature.DownloadManager;

/**
 * The application: holds the back listener of the screen shown over the home screen.
 */
public class VDApp extends Application {

    private static VDApp instance;
    private HomeActivityJava.OnBackPressedListener onBackPressedListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned here, so getInstance returns null until the application's onCreate has run.
        instance = this;
    }

    public static VDApp getInstance() {
        return instance;
    }

    public HomeActivityJava.OnBackPressedListener getOnBackPressedListener() {
        return onBackPressedListener;
    }

    public void setOnBackPressedListener(HomeActivityJava.OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    public Intent getDownloadService() {
        return new Intent(this, DownloadManager.class);
    }
}
