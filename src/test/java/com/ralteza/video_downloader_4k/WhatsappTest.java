/*
 * Tests the status viewer screen against files written into the external storage status folder,
 * with Glide's loading executors paused so thumbnails never decode. Each test writes named files,
 * starts the activity with a "fromPos" tab index, and finds the Pictures or Videos GridView
 * through the fragment manager. The tests check which files each tab lists and what intents taps
 * send to the preview and player screens. They also check that saving copies the bytes, that back
 * returns to the originating tab, and that a loaded interstitial holds a tap until the ad closes.
 */
package com.ralteza.video_downloader_4k;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.google.android.gms.ads.InterstitialAd;
import com.ralteza.video_downloader_4k.activities.WhatsappActivity;
import com.ralteza.video_downloader_4k.utils.GlobalClass;
import com.ralteza.video_downloader_4k.whatsappData.VideoFragment;
import com.ralteza.video_downloader_4k.whatsappData.WAPreviewpix;
import com.ralteza.video_downloader_4k.whatsappData.WAStreamVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhatsappTest {

    private final File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");

    /**
     * Each file's content is its own name, so later byte comparisons show which file was copied;
     * mkdirs runs first because the folder does not exist until the first status is written.
     */
    private void status(String name) throws IOException {
        statuses.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(statuses, name))) {
            out.write(name.getBytes());
        }
    }

    /**
     * Glide's loads wait in a paused executor: a decode on Glide's own threads can meet Robolectric's native
     * set-up on the test's thread and abort the run.
     */
    @Before
    public void holdThumbnailLoads() throws Exception {
        // The GlideExecutor constructor that wraps an ExecutorService is reached through
        // reflection and made accessible.
        Constructor<GlideExecutor> wrap = GlideExecutor.class.getDeclaredConstructor(ExecutorService.class);
        wrap.setAccessible(true);
        // PausedExecutorService only runs tasks when told to, and these tests never tell it, so
        // queued loads stay pending.
        GlideExecutor paused = wrap.newInstance(new PausedExecutorService());
        // Glide.init replaces the global instance, so it must run before the activity first uses
        // Glide.
        Glide.init(RuntimeEnvironment.getApplication(), new GlideBuilder().setSourceExecutor(paused).setDiskCacheExecutor(paused));
    }

    private WhatsappActivity start(int fromPos) {
        return Robolectric.buildActivity(WhatsappActivity.class, new Intent().putExtra("fromPos", fromPos)).setup().get();
    }

    /**
     * The grid of the Pictures (false) or Videos (true) tab.
     */
    private GridView grid(WhatsappActivity activity, boolean videos) {
        // Draining first lets fragments added by pending transactions exist before the search.
        TestSupport.idle();
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            // Tabs are told apart only by type: a VideoFragment is the Videos tab, and the first
            // other fragment is taken as Pictures.
            if ((tab instanceof VideoFragment) == videos) {
                // The first GridView in the tab's view tree is used.
                return TestSupport.find(tab.getView(), GridView.class).get(0);
            }
        }
        throw new AssertionError("no tab");
    }

    @Test
    public void theTabsSplitTheStatusFolderByFileType() throws IOException {
        status("a.jpg");
        status("b.mp4");
        status("notes.txt");
        // fromPos 1 opens the second page; notes.txt must be filtered out, leaving one picture and
        // one video.
        WhatsappActivity activity = start(1);
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Pictures", pager.getAdapter().getPageTitle(0));
        assertEquals(1, grid(activity, false).getCount());
        assertEquals("a.jpg", ((File) grid(activity, false).getItemAtPosition(0)).getName());
        assertEquals("b.mp4", ((File) grid(activity, true).getItemAtPosition(0)).getName());
        // An attached first child shows the grid was really laid out and bound, not just given an
        // adapter.
        assertTrue(grid(activity, false).getChildAt(0).isAttachedToWindow());
    }

    @Test
    public void aMissingFolderGivesEmptyGridsWithAMessage() {
        WhatsappActivity activity = start(0);
        GridView pictures = grid(activity, false);
        assertEquals(0, pictures.getCount());
        // With no folder, the grid's adapter is empty and its empty view is shown.
        assertEquals(View.VISIBLE, pictures.getEmptyView().getVisibility());
    }

    @Test
    public void tapsOpenThePreviewOrThePlayerWhichSaveAndGoBackToTheirTab() throws IOException {
        status("a.jpg");
        status("b.mp4");
        WhatsappActivity activity = start(0);
        // A null view and id 0 still reach the grid's item click listener for position 0.
        grid(activity, false).performItemClick(null, 0, 0);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WAPreviewpix.class.getName(), preview.getComponent().getClassName());
        assertEquals(new File(statuses, "a.jpg").getAbsolutePath(), preview.getStringExtra("video_url"));
        // The position travels as the string "0", not as an int extra.
        assertEquals("0", preview.getStringExtra("CurrentFile"));
        assertEquals("a.jpg", preview.getStringExtra("FileName"));

        WAPreviewpix picture = Robolectric.buildActivity(WAPreviewpix.class, preview).setup().get();
        picture.findViewById(R.id.btn_save).performClick();
        // Saving copies the file under "Video Downloader 4K/WhatsApp" in external storage, keeping
        // its name; the bytes must equal those status() wrote.
        File saved = new File(Environment.getExternalStorageDirectory(), "Video Downloader 4K/WhatsApp/a.jpg");
        assertArrayEquals("a.jpg".getBytes(), Files.readAllBytes(saved.toPath()));
        assertEquals("Saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        // Back from the preview starts the viewer again with fromPos 0, the Pictures tab it came
        // from, and finishes the preview.
        picture.onBackPressed();
        Intent back = shadowOf(picture).getNextStartedActivity();
        assertEquals(0, back.getIntExtra("fromPos", -1));
        assertTrue(picture.isFinishing());

        grid(activity, true).performItemClick(null, 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(WAStreamVideo.class.getName(), play.getComponent().getClassName());
        WAStreamVideo video = Robolectric.buildActivity(WAStreamVideo.class, play).setup().get();
        // The player's VideoView is found by type in the decor view, and its shadow records the
        // path it was given.
        VideoView view = TestSupport.find(video.getWindow().getDecorView(), VideoView.class).get(0);
        assertEquals(new File(statuses, "b.mp4").getAbsolutePath(), shadowOf(view).getVideoPath());
        video.onBackPressed();
        // Back from the player returns with fromPos 1, the Videos tab.
        assertEquals(1, shadowOf(video).getNextStartedActivity().getIntExtra("fromPos", -1));
    }

    @Test
    public void withALoadedInterstitialTheTapGoesThroughIt() throws IOException {
        status("a.jpg");
        WhatsappActivity activity = start(0);
        // This subclass reports itself loaded without any network request, so the tap takes the
        // interstitial path.
        InterstitialAd loaded = new InterstitialAd(activity) {
            @Override
            public boolean isLoaded() {
                return true;
            }
        };
        // Reusing the current global ad's listener keeps the app's close handling attached to the
        // replacement ad.
        loaded.setAdListener(GlobalClass.Companion.getMInterstitialAd().getAdListener());
        GlobalClass.Companion.setMInterstitialAd(loaded);
        grid(activity, false).performItemClick(null, 0, 0);
        String path = new File(statuses, "a.jpg").getAbsolutePath();
        // Instead of opening a screen, the tap stores its target in GlobalClass's extra as path,
        // position, name and "img" joined with underscores, for example "…/a.jpg_0_a.jpg_img".
        assertEquals(path + "_0_a.jpg_img", GlobalClass.Companion.getExtra());
        // Calling the listener by hand simulates the ad being dismissed; the global reference must
        // still be the test's ad afterwards.
        loaded.getAdListener().onAdClosed();
        assertSame(loaded, GlobalClass.Companion.getMInterstitialAd());
    }
}
