/*
 * Robolectric tests cover the downloaded-video screens: VideoFolder listing the device's videos,
 * Activity_galleryview playing one and toggling its favourite, and FavoritesActivity listing and
 * deleting favourites. MediaStoreProvider answers media-store queries with two fixed rows. The
 * tests open DatabaseHandler directly to seed and inspect the same favourites the screens read and
 * write. Taps go from a laid-out RecyclerView holder either to the next started intent or to
 * GlobalClass, whose interstitial and counter fields the tests set to steer the ad path.
 */
package com.ralteza.video_downloader_4k;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.nexus.favouritedownloads.downloadedVideos.utils.DatabaseFavoritesModel;
import com.nexus.favouritedownloads.downloadedVideos.utils.DatabaseHandler;
import com.ralteza.video_downloader_4k.downloadedVideos.Activity_galleryview;
import com.ralteza.video_downloader_4k.downloadedVideos.FavoritesActivity;
import com.ralteza.video_downloader_4k.downloadedVideos.VideoFolder;
import com.ralteza.video_downloader_4k.utils.GlobalClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The device's media store, as a test supplies it: two videos.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow whatever projection the caller asks for. Each row holds four values,
            // and MatrixCursor.addRow throws if the projection has a different count. Rows come
            // back in this order whatever sortOrder says: new.mp4 first, whose third value 2 is
            // larger than old.mp4's 1.
            MatrixCursor videos = new MatrixCursor(projection);
            videos.addRow(new Object[]{"/sdcard/DCIM/new.mp4", "DCIM", 2, "/sdcard/DCIM/new.mp4"});
            videos.addRow(new Object[]{"/sdcard/DCIM/old.mp4", "DCIM", 1, "/sdcard/DCIM/old.mp4"});
            return videos;
        }

        /**
         * The provider only answers queries; type, insert, delete and update report nothing and
         * store nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static RecyclerView grid(android.app.Activity activity, int id) {
        // Grids are laid out before use because findViewHolderForAdapterPosition returns null for
        // a RecyclerView that has not been laid out.
        return TestSupport.layOut(activity.findViewById(id));
    }

    private Activity_galleryview play(String from) {
        // The from extra decides where back returns to; video and thumb are the paths the player
        // shows and saves as a favourite.
        Intent intent = new Intent().putExtra("from", from).putExtra("video", "/sdcard/DCIM/new.mp4").putExtra("thumb", "/sdcard/t.jpg");
        return Robolectric.buildActivity(Activity_galleryview.class, intent).setup().get();
    }

    @Test
    public void allDownloadsListsTheMediaStoreAndEverySecondTapGoesThroughTheInterstitial() {
        // Registers the provider under the media authority so the screen's media-store query
        // reaches it instead of the real store.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoFolder folder = Robolectric.buildActivity(VideoFolder.class).setup().get();
        RecyclerView grid = grid(folder, R.id.recycler_view1);
        assertEquals(2, grid.getAdapter().getItemCount());
        // This anonymous InterstitialAd always reports itself as loaded, so the ad branch is taken
        // whenever the tap counter calls for it.
        InterstitialAd loaded = new InterstitialAd(folder) {
            @Override
            public boolean isLoaded() {
                return true;
            }
        };
        GlobalClass.Companion.setMInterstitialAd(loaded);
        // With the counter reset to 0, the first tap opens the player directly. The second tap
        // goes through the ad and records the pending open in GlobalClass's extra as video, thumb
        // and origin joined by underscores.
        GlobalClass.Companion.setIncreamental(0);
        TestSupport.goOnline();

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(folder).getNextStartedActivity();
        assertEquals(Activity_galleryview.class.getName(), opened.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/new.mp4", opened.getStringExtra("video"));
        // thumb carries the video path too, so the list passes the file itself as its thumbnail.
        assertEquals("/sdcard/DCIM/new.mp4", opened.getStringExtra("thumb"));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("/sdcard/DCIM/old.mp4_/sdcard/DCIM/old.mp4_download", GlobalClass.Companion.getExtra());
    }

    @Test
    public void withoutStorageAllDownloadsAsksAndEachDenialToasts() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        VideoFolder folder = Robolectric.buildActivity(VideoFolder.class).setup().get();
        // With no permission granted, setup asks at once, with write storage listed first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(folder).getLastRequestedPermission().requestedPermissions[0]);
        String[] both = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int denied = PackageManager.PERMISSION_DENIED;
        // Both permissions are denied under request code 100: one toast per denial, two in all,
        // and no adapter is set.
        folder.onRequestPermissionsResult(100, both, new int[]{denied, denied});
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(((RecyclerView) folder.findViewById(R.id.recycler_view1)).getAdapter() == null);
        // Read is granted while write is still denied: one more toast appears for write, and the
        // list is filled from the provider, so read alone is enough to show the two videos.
        folder.onRequestPermissionsResult(100, both, new int[]{denied, PackageManager.PERMISSION_GRANTED});
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(2, ((RecyclerView) folder.findViewById(R.id.recycler_view1)).getAdapter().getItemCount());
    }

    @Test
    public void thePlayerTogglesTheFavouriteAndGoesBackWhereItCameFrom() {
        Activity_galleryview player = play("download");
        ImageView heart = player.findViewById(R.id.ivFav);
        // Opened on the same app database the player writes to, so its rows can be checked from
        // outside the screen.
        DatabaseHandler favorites = new DatabaseHandler(app, null);
        // getCreatedFromResId shows which drawable the heart displays: white while the video is
        // not a favourite, red once it is saved.
        assertEquals(R.drawable.ic_favorite_white, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertTrue(favorites.checkFavDesignData("/sdcard/DCIM/new.mp4"));
        // The saved thumbnail is the thumb extra, not the video path.
        assertEquals("/sdcard/t.jpg", favorites.getFavorites().get(0).getStr_videoThumbnail());
        assertEquals(R.drawable.ic_favorite_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        // A second tap removes the row again, so the heart toggles instead of adding duplicates.
        assertFalse(favorites.checkFavDesignData("/sdcard/DCIM/new.mp4"));

        // Back goes by the from extra: download leads to VideoFolder, and fav leads to
        // FavoritesActivity.
        player.onBackPressed();
        assertEquals(VideoFolder.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        Activity_galleryview fromFavorites = play("fav");
        fromFavorites.onBackPressed();
        assertEquals(FavoritesActivity.class.getName(), shadowOf(fromFavorites).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesListsStoredOnesDeletesAndOpensThem() {
        DatabaseHandler favorites = new DatabaseHandler(app, null);
        // Two favourites are seeded before the screen is built, so it lists them on creation.
        favorites.insertFavDesignsData(new DatabaseFavoritesModel("/sdcard/a.mp4", "/sdcard/a.jpg"));
        favorites.insertFavDesignsData(new DatabaseFavoritesModel("/sdcard/b.mp4", "/sdcard/b.jpg"));
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        RecyclerView grid = grid(activity, R.id.recycler_view2);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Deleting the first row shrinks both the adapter and the table to one entry.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, favorites.getFavorites().size());
        // The grid is laid out again because the delete changed its rows. The remaining row's
        // thumbnail opens the player marked as coming from favourites, with that row's video.
        grid(activity, R.id.recycler_view2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumbnail2).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("fav", opened.getStringExtra("from"));
        assertEquals(favorites.getFavorites().get(0).getVideoUrl(), opened.getStringExtra("video"));
    }
}
