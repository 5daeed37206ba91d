/*
 * Robolectric tests drive FacebookActivity through several paths: reaching it from the home tiles,
 * how it sets up its page and JavaScript bridge, and the dialog that processVideo raises for a
 * found video. start() builds a fresh activity, and choose() feeds one video URL and id through
 * processVideo and then clicks one dialog button. Each download, watch or ignore check is
 * therefore one choose() call followed by checks on toasts, DownloadManager requests,
 * SingletonClass and started intents. GlobalClass and saved preferences are static or persisted
 * state that the tests set directly before building an activity.
 */
package com.ralteza.video_downloader_4k;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.ralteza.video_downloader_4k.activities.FacebookActivity;
import com.ralteza.video_downloader_4k.activities.HomeActivityJava;
import com.ralteza.video_downloader_4k.fbData.AppPlayerActivity;
import com.ralteza.video_downloader_4k.fbData.SingletonClass;
import com.ralteza.video_downloader_4k.utils.GlobalClass;

import com.ralteza.video_downloader_4k.utils.ImUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /**
     * Robolectric's application object; permissions granted on its shadow are the ones every
     * activity built here sees as held.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private FacebookActivity start() {
        // Network-state permission is granted before the activity is built, so it is already held
        // while the activity sets itself up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        return Robolectric.buildActivity(FacebookActivity.class).setup().get();
    }

    private AlertDialog choose(FacebookActivity activity, String id, int button) {
        // runAsync plus join calls processVideo from a worker thread and waits for it to return,
        // as methods of a WebView JavaScript interface are called off the main thread; every call
        // uses the same clip URL, so only the id varies between tests.
        CompletableFuture.runAsync(() -> activity.processVideo("https://video.example/v/clip.mp4", id)).join();
        TestSupport.idle();
        // The cast fails the test if the latest dialog is not an AlertDialog. The dialog is
        // returned after the click so a caller can check whether it is still showing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        TestSupport.idle();
        return dialog;
    }

    @Test
    public void theTileOpensFacebookWhateverTheAdsAndNetwork() {
        HomeActivityJava home = Robolectric.buildActivity(HomeActivityJava.class).setup().get();
        // Ads on (1), ads off (0) and offline must all still open FacebookActivity from the first
        // tile. getNextStartedActivity removes each intent it returns, so the three checks never
        // see each other's intent.
        GlobalClass.Companion.setAdshowVal(1);
        HomeTest.tapSite(home, 0);
        assertEquals(FacebookActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        GlobalClass.Companion.setAdshowVal(0);
        HomeTest.tapSite(home, 0);
        assertEquals(FacebookActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        TestSupport.goOffline();
        HomeTest.tapSite(home, 0);
        assertEquals(FacebookActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theScreenLoadsFacebookWithTheDownloaderBridge() {
        FacebookActivity activity = start();
        WebView web = activity.findViewById(R.id.webView1);
        assertEquals("https://www.facebook.com", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // This is an identity check rather than equals: the object registered under FBDownloader
        // must be the activity itself, so page script calls reach this activity's methods.
        assertTrue(shadowOf(web).getJavascriptInterface("FBDownloader") == activity);
        assertTrue(((RelativeLayout) activity.findViewById(R.id.adView_facebookAct)).getChildCount() > 0);
        assertEquals("Facebook", activity.getSupportActionBar().getTitle());
        // The isads preference set to no is read by the next activity built, whose ad container is
        // then not shown.
        ImUtils.savePreferences("isads", "no", app);
        assertFalse(start().findViewById(R.id.adView_facebookAct).isShown());
    }

    @Test
    public void downloadHandsTheVideoToAndroidsDownloadManagerInsideItsFolder() {
        FacebookActivity activity = start();
        // Storage-write permission is not granted yet, so no download is queued and a toast asks
        // for the permission instead.
        choose(activity, "123", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please accept Media, Photo permission to download video to your Phone", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(activity, "123", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued for the clip URL. Its destination ends in the download
        // folder, a doubled slash and the id plus .mp4, so id 123 becomes 123.mp4.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("https://video.example/v/clip.mp4", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Video Downloader Facebook//123.mp4"));

        // An id with parent-directory segments is refused with a toast and the request count stays
        // at one, so no file name can point outside the download folder.
        choose(activity, "../../escape", DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Invalid video id"));
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void watchPlaysTheVideoAndIgnoreClosesTheChoice() {
        FacebookActivity activity = start();
        // The negative button is the watch choice: it stores the id in SingletonClass and starts
        // AppPlayerActivity.
        choose(activity, "77", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("77", SingletonClass.getInstance().getVideoID());
        assertEquals(AppPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The player is built without the intent that was started, yet it still plays the clip
        // URL, so it takes the address from state outside its intent.
        AppPlayerActivity player = Robolectric.buildActivity(AppPlayerActivity.class).setup().get();
        VideoView video = TestSupport.find(player.getWindow().getDecorView(), VideoView.class).get(0);
        assertEquals("https://video.example/v/clip.mp4", shadowOf(video).getVideoPath());

        // The neutral button only dismisses the dialog: it is no longer showing, and the stored id
        // is still 77, not 78.
        assertFalse(choose(activity, "78", DialogInterface.BUTTON_NEUTRAL).isShowing());
        assertEquals("77", SingletonClass.getInstance().getVideoID());
    }

    @Test
    public void reloadNeedsTheNetworkAndBackReturnsHome() {
        FacebookActivity activity = start();
        WebView web = activity.findViewById(R.id.webView1);
        web.loadUrl("https://www.facebook.com/watch");
        // action_settings reloads the site's home address when online, replacing the /watch page
        // that was loaded by hand.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals("https://www.facebook.com", shadowOf(web).getLastLoadedUrl());
        // Offline, the same item shows a toast and leaves the /watch page as the last loaded URL.
        TestSupport.goOffline();
        web.loadUrl("https://www.facebook.com/watch");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals("Sorry, Your are not connected to network.", ShadowToast.getTextOfLatestToast());
        assertEquals("https://www.facebook.com/watch", shadowOf(web).getLastLoadedUrl());

        // The up item starts another activity and finishes this one.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
