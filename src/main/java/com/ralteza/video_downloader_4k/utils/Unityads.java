/*
 * Shows a Unity Ads interstitial and, when it finishes, sends the user to a screen chosen by a tag
 * recorded at show time. The constructor initializes the SDK, registers a listener and preloads
 * the interstitial placement. loadInterstitialUnityAd shows the ad only if it is ready and stores
 * the tag. onUnityAdsFinish reads that tag, starts the matching activity or opens an https URL in
 * the home browser, and then loads the next ad. A false return means nothing was shown and no tag
 * was stored.
 */
package com.ralteza.video_downloader_4k.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.activities.FacebookActivity;
import com.ralteza.video_downloader_4k.activities.HomeActivityJava;
import com.ralteza.video_downloader_4k.activities.WhatsappActivity;
import com.ralteza.video_downloader_4k.downloadedVideos.FavoritesActivity;
import com.ralteza.video_downloader_4k.downloadedVideos.VideoFolder;
import com.ralteza.video_downloader_4k.vimeo.SearchActivity;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class Unityads {

    private Activity mActivity;
    /**
     * Starts empty, so a finish callback before any show matches no branch and only reloads the
     * ad.
     */
    private String targetActivity = "";
    /**
     * Kept so that loadInterstitialUnityAd can register this same callback again before showing.
     */
    private IUnityAdsListener listener;

    public Unityads(final Activity mActivity){
        this.mActivity = mActivity;


        UnityAds.initialize(mActivity, GlobalClass.Companion.getUnityGameId(), GlobalClass.Companion.getUnityTestMode());
        UnityAds.setListener(listener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {

            }

            @Override
            public void onUnityAdsStart(String s) {

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                // The finish state is not checked, so a skipped ad navigates the same way as a
                // completed one. Tags are compared case-sensitively, so "Facebook" and "facebook"
                // differ.
                if(targetActivity.equals("whatsapp")){
                    mActivity.startActivity(new Intent(mActivity, WhatsappActivity.class));
                }
                else if(targetActivity.equals("vimeo"))
                {
                    mActivity.startActivity(new Intent(mActivity, SearchActivity.class));
                }
                else if(targetActivity.equals("Facebook"))
                {
                    mActivity.startActivity(new Intent(mActivity, FacebookActivity.class));
                }
                else if(targetActivity.equals("AllDownloads"))
                {
                    mActivity.startActivity(new Intent(mActivity, VideoFolder.class));
                }
                else if(targetActivity.equals("favorite"))
                {
                    mActivity.startActivity(new Intent(mActivity, FavoritesActivity.class));
                }
                else if(targetActivity.startsWith("https://")){
                    ((EditText) HomeActivityJava.activity.findViewById(R.id.et_search_bar)).setText(targetActivity);
                    // The URL is written into the home search bar first and then opened in a new
                    // browser window, and the toolbar is hidden.
                    HomeActivityJava.getBrowserManager().newWindow(targetActivity);
                    HomeActivityJava.hideToolbar();
                }

                // The placement is reloaded after every finish so that the next
                // loadInterstitialUnityAd call can find it ready.
                UnityAds.load(GlobalClass.Companion.getUnityInterstialskey());
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }
        });

        // Preloads at construction, so isReady can already be true on the first show attempt.
        UnityAds.load(GlobalClass.Companion.getUnityInterstialskey());
    }

    public boolean loadInterstitialUnityAd(String targetActivity){

        if(UnityAds.isReady(GlobalClass.Companion.getUnityInterstialskey()))
        {
            // The listener is global, so the instance that shows the ad takes it back first.
            UnityAds.setListener(listener);
            UnityAds.show(mActivity, GlobalClass.Companion.getUnityInterstialskey());
            this.targetActivity = targetActivity;
            return  true;
        }
        else
                return false;
    }
}
