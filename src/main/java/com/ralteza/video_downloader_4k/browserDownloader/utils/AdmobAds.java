package com.ralteza.video_downloader_4k.browserDownloader.utils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.activities.FacebookActivity;

/**
 * Shows an AdMob interstitial when one has loaded and opens the remembered target when it closes.
 */
public class AdmobAds {

    private final Activity activity;
    private final InterstitialAd interstitialAd;
    private String targetActivity = "";

    public AdmobAds(final Activity activity) {
        this.activity = activity;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.admob_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (targetActivity.equals("Facebook")) {
                    activity.startActivity(new Intent(activity, FacebookActivity.class));
                }
                // A shown interstitial is used up, so the next one is loaded.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns true when an ad is shown (the target opens when it closes); false: the caller opens it.
     */
    public boolean loadInterstitialAdmobAd(String targetActivity) {
        if (!interstitialAd.isLoaded()) {
            return false;
        }
        this.targetActivity = targetActivity;
        interstitialAd.show();
        return true;
    }
}
