/*
 * Plays one video in a VideoView and lets the user mark it as a favorite. onCreate applies the
 * saved theme and sets up the toolbar. init then reads the "from", "video" and "thumb" extras and
 * starts playback. Only after that can the heart icon be set, because both the favorite lookup and
 * the click toggle use the video path that init stores. The back action reopens either the
 * favorites list or the video folder, chosen by the "from" extra, and then finishes this screen.
 */
package com.ralteza.video_downloader_4k.downloadedVideos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.utils.GlobalClass;
import com.nexus.favouritedownloads.downloadedVideos.utils.DatabaseFavoritesModel;
import com.nexus.favouritedownloads.downloadedVideos.utils.DatabaseHandler;

public class Activity_galleryview extends AppCompatActivity {

    VideoView vv_video;

    protected ImageView ivFav;
    protected Toolbar toolbar;
    SharedPreferences sharedPreferences;

    /**
     * All three are filled from the launching intent in init. from picks the back destination,
     * str_video is both the played path and the favorite key, and str_videoThumbnail is stored
     * alongside it.
     */
    String from, str_video,str_videoThumbnail;

    protected DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme id comes from the preferences file named after the package, with THEME_DEFAULT
        // when unset, and is applied before setContentView inflates the layout.
        sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        int theme = sharedPreferences.getInt("Theme", GlobalClass.THEME_DEFAULT);
        GlobalClass.Companion.changeToTheme(this,theme);

        setContentView(R.layout.activity_galleryview);

        databaseHandler = new DatabaseHandler(this, null);

        toolbar = findViewById(R.id.toolbar);
        ivFav = findViewById(R.id.ivFav);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must run before the favorite check below, since that check reads str_video, which
        // init assigns.
        init();

        // The icon starts out matching the database: red when this path is already a favorite,
        // white otherwise.
        if (databaseHandler.checkFavDesignData(str_video)){
            Toast.makeText(Activity_galleryview.this, "setRed", Toast.LENGTH_SHORT).show();
            ivFav.setImageResource(R.drawable.ic_favorite_red);
        }else{
            Toast.makeText(Activity_galleryview.this, "setwhite", Toast.LENGTH_SHORT).show();
            ivFav.setImageResource(R.drawable.ic_favorite_white);
        }
        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every tap asks the database again instead of keeping a local flag, so the icon
                // follows the stored state. A stored favorite is deleted; otherwise the path and
                // thumbnail pair is inserted.
                if (databaseHandler.checkFavDesignData(str_video)){
                    databaseHandler.deleteFavDesignImage(new DatabaseFavoritesModel( str_video,str_videoThumbnail));
                    ivFav.setImageResource(R.drawable.ic_favorite_white);
                    Toast.makeText(Activity_galleryview.this, "setwhite", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(Activity_galleryview.this, "setRed"+str_video, Toast.LENGTH_SHORT).show();
                    databaseHandler.insertFavDesignsData(new DatabaseFavoritesModel(str_video,str_videoThumbnail));
                    ivFav.setImageResource(R.drawable.ic_favorite_red);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is sent to onBackPressed, so it picks the same destination as the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When from equals "fav" the back action returns to FavoritesActivity; any other value
        // returns to VideoFolder.
        if (from.equals("fav")){
            Intent favIntent = new Intent(Activity_galleryview.this, FavoritesActivity.class);
            startActivity(favIntent);
        }else{
            Intent downIntent = new Intent(Activity_galleryview.this, VideoFolder.class);
            startActivity(downIntent);
        }
        finish();

        super.onBackPressed();
    }

    private void init() {
        vv_video = findViewById(R.id.vv_video);

        from =  getIntent().getStringExtra("from");
        str_video = getIntent().getStringExtra("video");
        str_videoThumbnail = getIntent().getStringExtra("thumb");

        // Playback begins as soon as the path is set, and the MediaController supplies the
        // on-screen play, pause and seek controls.
        vv_video.setVideoPath(str_video);
        vv_video.setMediaController(new MediaController(this));
        vv_video.start();
    }

}
