/*
 * Builds a centered 20 sp text view showing the app name and, on a second line, the installed
 * version name read from the package manager.
 */
package com.ralteza.video_downloader_4k.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralteza.video_downloader_4k.R;

/**
 * Shows the app's name and version.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the lookup throws, no version name is appended after "Version ".
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView about = new TextView(this);
        about.setGravity(Gravity.CENTER);
        about.setTextSize(20);
        about.setText(getString(R.string.app_name) + "\nVersion " + version);
        setContentView(about);
    }
}
