// Stand-in for the RateThisApp library (not served here): the rate dialog on the framework's
// AlertDialog; "Rate now" opens the app's store page.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RateThisApp {
    private static Config config;

    /**
     * Nothing in this stub reads the stored config, unlike RateThisApp, which uses its days and
     * launches to decide when the dialog is due.
     */
    public static void init(Config config) {
        RateThisApp.config = config;
    }

    public static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", (dialog, which) -> context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName()))))
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks", null)
                .show();
    }

    public static class Config {
        final int installDays;
        final int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }
}
