/*
 * Lists favorite videos in a two-column grid and carries a banner ad and an interstitial ad.
 * onCreate applies the saved theme, builds the toolbar and shows an explanatory dialog. It then
 * attaches and loads both ads, and hides the banner when the "isads" preference is "no". The grid
 * itself is built in onResume, so the favorites are read from the database again each time the
 * screen comes back into view, for example after a favorite is toggled in the player. Going back
 * finishes the screen and shows the interstitial if it has loaded, and onDestroy releases both ad
 * objects.
 */
package com.ralteza.video_downloader_4k.downloadedVideos;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.utils.GlobalClass;
import com.ralteza.video_downloader_4k.utils.ImUtils;
import com.nexus.favouritedownloads.downloadedVideos.utils.DatabaseFavoritesModel;
import com.nexus.favouritedownloads.downloadedVideos.utils.DatabaseHandler;

import java.util.ArrayList;

public class FavoritesActivity extends AppCompatActivity {

    /**
     * Both ad objects are created during onCreate and destroyed in onDestroy. onBackPressed
     * expects interstitialAd to be assigned.
     */
    private AdView adView;
    private InterstitialAd interstitialAd;
    protected Toolbar toolbar;
    SharedPreferences sharedPreferences;


    protected RecyclerView recyclerView;
    protected DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        int theme = sharedPreferences.getInt("Theme", GlobalClass.THEME_DEFAULT);
        GlobalClass.Companion.changeToTheme(this,theme);


        setContentView(R.layout.activity_favorites);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The explanatory dialog is shown on every onCreate, not only on the first visit.
        showDialog();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Favorite Videos");

        setupAds();
        loadInter();

            // setupAds has to run before this check because it creates adView. Any "isads" value
            // other than "no" leaves the banner visible.
            if (ImUtils.getPreferences("isads",this).equals("no")){
                adView.setVisibility(View.GONE);
            }else{
                adView.setVisibility(View.VISIBLE);
            }


        // Separately from this screen's own interstitialAd, the shared GlobalClass interstitial is
        // tagged "favorite1" and loaded.
        GlobalClass.Companion.setFromActivityForInterstials("favorite1");
        GlobalClass.Companion.loadInterstatial(this);

    }


    private void setupAds() {
        // The banner is created in code at 50dp height, added into the mAdS_FavView container, and
        // then requested.
        adView = new AdView(this, getString(R.string.fb_banner_ad), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        RelativeLayout adContainer = findViewById(R.id.mAdS_FavView);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }
    private void loadInter() {

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
// Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("hello", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("hello", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("hello", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("hello", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("hello", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("hello", "Interstitial ad impression logged!");
            }
        };

        // The listener is attached through the load config and only logs events. onBackPressed
        // shows the ad only when isAdLoaded reports true, so a slow or failed load just skips it.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());


    }
    @Override
    public void onDestroy() {
        // The null checks cover a destroy that happens before setupAds or loadInter has assigned
        // these fields.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Favorite Video");
        builder.setMessage("When you play video from \"All Download\" You can favorite that video from Top Bar!");
        // The OK handler is empty because an AlertDialog button already dismisses the dialog.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
        // The interstitial is shown after finish and super.onBackPressed, so it appears on top of
        // whatever screen the back action reveals.
        if (interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new handler, list and adapter are built on each resume and replace the previous
        // adapter, so favorites added or deleted elsewhere show up.
        databaseHandler = new DatabaseHandler(this, null);
        ArrayList<DatabaseFavoritesModel> favoritesModels = databaseHandler.getFavorites();

        // Locate the RecyclerView
        recyclerView = findViewById(R.id.recycler_view2);

        // Set the LayoutManager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(FavoritesActivity.this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Pass results to RecyclerViewAdapter Class
        RecyclerView.Adapter adapter = new Adapter_FavoriteActivity(FavoritesActivity.this, favoritesModels);
        // Set the adapter
        recyclerView.setAdapter(adapter);
    }
}
