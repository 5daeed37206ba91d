/*
 * Shows every video known to the MediaStore in a two-column grid, newest first, with a banner ad
 * and an interstitial ad. onCreate applies the saved theme and toolbar and shows an info dialog.
 * init then sets up the grid and checks storage permissions. If access already exists the list
 * loads at once; otherwise a permission request is made and the list loads from
 * onRequestPermissionsResult. Each video becomes a Model_Video whose path and thumbnail feed
 * Adapter_VideoFolder. The ad handling matches the favorites screen: the "isads" banner switch,
 * the interstitial shown on back, and release in onDestroy.
 */
package com.ralteza.video_downloader_4k.downloadedVideos;

import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.nexus.favouritedownloads.downloadedVideos.Model_Video;

import java.util.ArrayList;

public class VideoFolder extends AppCompatActivity {

    RecyclerView recyclerView;
    LinearLayout fbBannerAds;
    RecyclerView.LayoutManager recyclerViewLayoutManager;


    /**
     * This request code links the request made in fn_checkpermission to its answer in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * fn_video fills this list and passes it to the adapter; each call to fn_video adds to
     * whatever the list already holds.
     */
    ArrayList<Model_Video> al_video = new ArrayList<>();

    Adapter_VideoFolder obj_adapter;
    protected Toolbar toolbar;
    protected Button btnFav;
    private AdView adView;
    private InterstitialAd interstitialAd;
    SharedPreferences sharedPreferences;
    ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        int theme = sharedPreferences.getInt("Theme", GlobalClass.THEME_DEFAULT);
        GlobalClass.Companion.changeToTheme(this,theme);


        setContentView(R.layout.activity_videofolder);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Downloaded Videos");

        showDialog();
        // init runs after showDialog and before the ad setup. When permission is already present,
        // it loads the whole video list here, before the banner exists.
        init();
        setupAds();
        loadInter();

            // adView exists only after setupAds, which is why the ad calls come first.
            if (ImUtils.getPreferences("isads",this).equals("no")){
                adView.setVisibility(View.GONE);
            }else{
                adView.setVisibility(View.VISIBLE);
            }



        // Tags the shared GlobalClass interstitial "download1" and loads it, separately from this
        // screen's own interstitialAd.
        GlobalClass.Companion.setFromActivityForInterstials("download1");
        GlobalClass.Companion.loadInterstatial(this);

    }

    private void loadInter() {

        // The listener only logs events; showing the ad is left to onBackPressed.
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

        // The ad is shown later, and only if isAdLoaded is true by the time the user goes back.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());


    }
    @Override
    public void onDestroy() {
        // The null checks cover a destroy that happens before either ad field was assigned.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    private void setupAds() {
        // The banner is created in code at 50dp height, placed in the bottomView container, and
        // then requested.
        adView = new AdView(this, getString(R.string.fb_banner_ad), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        RelativeLayout adContainer = findViewById(R.id.bottomView);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
           onBackPressed();
        }
        // Returning true for every item means each menu event is consumed here and never reaches
        // the superclass.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
        // The interstitial is shown after finish and super.onBackPressed, so it appears over the
        // screen the back action reveals.
        if (interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("All Video Show");
        builder.setMessage("This Page simple show all videos of your gallery include updated downloaded videos!");
        // The OK handler is empty because an AlertDialog button already dismisses the dialog.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void init() {


        recyclerView = findViewById(R.id.recycler_view1);
        // The layout manager is set now because the adapter may arrive later, once the permission
        // answer comes in.
        recyclerViewLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        fn_checkpermission();

    }

    private void fn_checkpermission() {
        // The request branch runs only when both WRITE and READ are denied; if either one is
        // granted, the list loads right away. For example, READ granted with WRITE denied skips
        // the request and calls fn_video.
        if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            if (!(ActivityCompat.shouldShowRequestPermissionRationale(VideoFolder.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) ||
                    !(ActivityCompat.shouldShowRequestPermissionRationale(VideoFolder.this, Manifest.permission.READ_EXTERNAL_STORAGE))) {
                // Both permissions are asked for in one request under REQUEST_PERMISSIONS, and the
                // answer comes back in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(VideoFolder.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSIONS);

            }
        } else {
            Log.e("Else", "Else");
            fn_video();
        }
    }

    public void fn_video() {

        // The query covers all external-storage videos with no selection, so no rows are filtered
        // out, and sorts them by DATE_TAKEN descending so the newest come first.
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media._ID, MediaStore.Video.Thumbnails.DATA};
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, rather
        // than returning -1.
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        int column_id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        // The thumbnail index reads the same DATA column, so each model's thumbnail is the video's
        // own file path.
        int column_index_thumb = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

        // Each row becomes an unselected Model_Video, and models are appended to al_video in
        // cursor order, so the grid keeps the newest-first sort.
        while (cursor.moveToNext()) {
            String absolutePathOfVideo = cursor.getString(column_index_data);
            Model_Video obj_model = new Model_Video();
            obj_model.setBoolean_selected(false);
            obj_model.setStr_path(absolutePathOfVideo);
            obj_model.setStr_thumb(cursor.getString(column_index_thumb));
            al_video.add(obj_model);
        }
        // The cursor can be closed before the adapter is built because every value has already
        // been copied into the models.
        cursor.close();
        // The adapter gets the application context and this activity as separate arguments, and it
        // replaces any adapter set earlier.
        obj_adapter = new Adapter_VideoFolder(getApplicationContext(), al_video,VideoFolder.this);
        recyclerView.setAdapter(obj_adapter);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode == REQUEST_PERMISSIONS) {
            // Entries are checked in order. Each denied entry before the first granted one shows
            // the warning toast, and the first granted entry loads the list. For example, [DENIED,
            // GRANTED] shows one toast and then loads; [DENIED, DENIED] shows two toasts and loads
            // nothing; an empty array does neither.
            for (int z = 0; z < grantResults.length; z++) {
                if (grantResults.length > 0 && grantResults[z] == PackageManager.PERMISSION_GRANTED) {

                    fn_video();
                    // load the list only once, even if several permissions were granted
                    break;

                } else {
                    Toast.makeText(VideoFolder.this, "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }


}
