/*
 * Robolectric tests cover HomeActivityJava, the start screen. It opens browser windows from site
 * tiles or the search bar, closes them again, and leads to history, favourites, downloads and
 * other screens. Each test starts from a fresh activity built in startHome, and the controller is
 * kept so a test can recreate it. Open windows are found as WebViews under main_content, oldest
 * first, so the last one is the window in use; windows and tapSite are static so FacebookTest can
 * reuse them. Every test runs with a French device locale so the screen's own language can be
 * checked against it.
 */
package com.ralteza.video_downloader_4k;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.ralteza.video_downloader_4k.activities.HomeActivityJava;
import com.ralteza.video_downloader_4k.browserDownloader.VDApp;
import com.ralteza.video_downloader_4k.downloadedVideos.FavoritesActivity;
import com.ralteza.video_downloader_4k.downloadedVideos.VideoFolder;
import com.ralteza.video_downloader_4k.fragments.AboutUsActivity;
import com.ralteza.video_downloader_4k.fragments.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class HomeTest {

    /**
     * Kept beyond setup so tests can stop, start or recreate the activity and then read the new
     * instance from it.
     */
    private ActivityController<HomeActivityJava> controller;
    private HomeActivityJava home;
    private EditText bar;

    @Before
    public void startHome() {
        controller = Robolectric.buildActivity(HomeActivityJava.class).setup();
        home = controller.get();
        bar = home.findViewById(R.id.et_search_bar);
    }

    /**
     * The WebViews of the open browser windows, oldest first.
     */
    static List<WebView> windows(HomeActivityJava home) {
        TestSupport.idle();
        // Windows are listed in view order under main_content, which is the order they were
        // opened.
        return TestSupport.find(home.findViewById(R.id.main_content), WebView.class);
    }

    static WebView currentWindow(HomeActivityJava home) {
        List<WebView> windows = windows(home);
        // The newest window is last. On an empty list get(-1) throws IndexOutOfBoundsException, so
        // this is only called after a window has been opened.
        return windows.get(windows.size() - 1);
    }

    static void tapSite(HomeActivityJava home, int position) {
        // Positions follow the tile order: 0 opens Facebook, 1 Dailymotion and 3 Instagram, as the
        // tests here assert.
        RecyclerView sites = TestSupport.layOut(home.findViewById(R.id.rvVideoSitesList));
        sites.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idle();
    }

    private boolean homeShown() {
        // A visible ll_section1 means the home section, not a browser window, is on screen.
        return home.findViewById(R.id.ll_section1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void browserSiteTilesOpenAWindowOnTheSite() {
        // One tile tap fills the bar with the site address, loads it in a JavaScript-enabled
        // window, hides the home section and titles the bar with the site name.
        tapSite(home, 1);
        assertEquals("https://www.dailymotion.com", bar.getText().toString());
        assertEquals("https://www.dailymotion.com", shadowOf(currentWindow(home)).getLastLoadedUrl());
        assertTrue(currentWindow(home).getSettings().getJavaScriptEnabled());
        assertFalse(homeShown());
        assertEquals("Dailymotion", home.getSupportActionBar().getTitle());
    }

    @Test
    public void theBarOpensAddressesAndSearchesWords() {
        bar.setText("example.com/page");
        home.findViewById(R.id.btn_search).performClick();
        assertEquals("http://example.com/page", shadowOf(currentWindow(home)).getLastLoadedUrl());
        bar.setText("cute cats");
        home.onEditorAction(bar, EditorInfo.IME_ACTION_GO, null);
        assertEquals("https://google.com/search?q=cute%20cats", shadowOf(currentWindow(home)).getLastLoadedUrl());
        assertEquals(2, windows(home).size());

        // The home button clears the bar, closes every window, shows the home section again and
        // removes the back listener from VDApp.
        home.findViewById(R.id.btn_home1).performClick();
        assertEquals("", bar.getText().toString());
        assertTrue(windows(home).isEmpty());
        assertTrue(homeShown());
        assertNull(VDApp.getInstance().getOnBackPressedListener());
    }

    @Test
    public void theClearButtonShowsOnlyForText() {
        View clear = home.findViewById(R.id.btn_search_cancel);
        // Blank text counts as empty, so the clear button stays hidden for spaces alone.
        bar.setText("   ");
        assertEquals(View.GONE, clear.getVisibility());
        bar.setText("vk");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clearing empties the bar, which hides the button again.
        clear.performClick();
        assertEquals("", bar.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void backGoesBackInThePageThenClosesTheWindowThenAsksToExit() {
        tapSite(home, 6);
        // While the page can go back, back steps back inside it; the shadow counts exactly one
        // goBack call.
        shadowOf(currentWindow(home)).setCanGoBack(true);
        home.onBackPressed();
        assertEquals(1, shadowOf(currentWindow(home)).getGoBackInvocations());

        shadowOf(currentWindow(home)).setCanGoBack(false);
        // With no page history left, back closes the window, and with no windows left the home
        // section returns.
        home.onBackPressed();
        assertTrue(windows(home).isEmpty());
        assertTrue(homeShown());
        assertNull(VDApp.getInstance().getOnBackPressedListener());

        // At home, back shows a prompt and leaves the activity running instead of finishing.
        home.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void openWindowsOutliveTheRecreatedHomeScreen() {
        tapSite(home, 1);
        tapSite(home, 2);
        // recreate builds a new activity. One back press then leaves one window, so both windows
        // opened before survived the recreation.
        home = controller.recreate().get();
        home.onBackPressed();
        assertEquals(1, windows(home).size());
        home.findViewById(R.id.btn_home1).performClick();
        assertTrue(windows(home).isEmpty());
        assertTrue(homeShown());
    }

    @Test
    public void aLaunchLinkOpensOnce() {
        controller = Robolectric.buildActivity(HomeActivityJava.class, new Intent(null, Uri.parse("https://vk.com"))).setup();
        // The launch intent carries a link. Stopping, restarting and recreating must not open it
        // again, so exactly one window remains.
        controller.stop().start().recreate();
        assertEquals(1, windows(controller.get()).size());
    }

    @Test
    public void windowsRefuseAdHostsAndLetOtherRequestsThrough() throws Exception {
        tapSite(home, 2);
        WebView window = currentWindow(home);
        // The ad host is answered with a response whose stream ends at once (read gives -1), so
        // nothing loads. Any other host gets null, which lets the WebView fetch it itself.
        WebResourceResponse ad = shadowOf(window).getWebViewClient()
                .shouldInterceptRequest(window, "https://stats.g.doubleclick.net/pixel.js");
        assertNotNull(ad);
        assertEquals(-1, ad.getData().read());
        assertNull(shadowOf(window).getWebViewClient().shouldInterceptRequest(window, "https://mobile.twitter.com/app.js"));
    }

    @Test
    public void historyListsFinishedPagesNewestFirstAndOpensThem() {
        tapSite(home, 3);
        WebView window = currentWindow(home);
        // Two finished pages are fed straight to the window's client in the order a real session
        // would finish them.
        shadowOf(window).getWebViewClient().onPageFinished(window, "https://www.instagram.com/");
        shadowOf(window).getWebViewClient().onPageFinished(window, "https://www.instagram.com/explore/");

        BottomNavigationView tabs = home.findViewById(R.id.nav_bottom_view);
        tabs.setSelectedItemId(R.id.navigation_history);
        TestSupport.idle();
        // The History fragment's view is a ListView with one entry per finished page, newest
        // first, so the explore page is on top.
        ListView history = (ListView) home.getSupportFragmentManager().findFragmentByTag("History").getView();
        assertEquals(2, history.getCount());
        assertTrue(history.getItemAtPosition(0).toString().endsWith("https://www.instagram.com/explore/"));

        // Clicking position 1 opens the older page in a window, removes the fragment and selects
        // the home tab again.
        history.performItemClick(null, 1, 1);
        TestSupport.idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("History"));
        assertEquals("https://www.instagram.com/", shadowOf(currentWindow(home)).getLastLoadedUrl());
        assertEquals(R.id.navigation_home, tabs.getSelectedItemId());

        tabs.setSelectedItemId(R.id.navigation_history);
        TestSupport.idle();
        // Back while History shows removes the fragment and returns to the home section.
        home.onBackPressed();
        TestSupport.idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("History"));
        assertTrue(homeShown());
    }

    @Test
    public void theDrawerAndHomeShortcutsOpenTheirScreens() {
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // Each drawer item is paired with the screen it must start; the loop checks them one by
        // one through the next started intent.
        Object[][] items = {{R.id.fav_navMenu, FavoritesActivity.class}, {R.id.downlaod_navMenu, VideoFolder.class},
                {R.id.aboutUs_navMenu, AboutUsActivity.class}, {R.id.setting_navMenu, SettingActivity.class}};
        for (Object[] item : items) {
            home.onNavigationItemSelected(drawer.getMenu().findItem((Integer) item[0]));
            assertEquals(((Class<?>) item[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.shareApp_navMenu));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser that wraps a text intent carrying the app's store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.ralteza.video_downloader_4k",
                share.getStringExtra(Intent.EXTRA_TEXT));
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.more_apps_navMenu));
        assertEquals(home.getString(R.string.more_app), shadowOf(home).getNextStartedActivity().getDataString());
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.rateApp_navMenu));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        DrawerLayout layout = home.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START, false);
        home.findViewById(R.id.btn_close_drawer).performClick();
        // The drawer closes with an animation. Twenty steps of 50 ms, each followed by
        // computeScroll to advance it, give it a full second to settle before the check.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            layout.computeScroll();
        }
        assertFalse(layout.isDrawerOpen(GravityCompat.START));

        home.findViewById(R.id.fav_V_homeFrag).performClick();
        assertEquals(FavoritesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        int[] forwarded = {0};
        // Permission results are passed on to the registered listener with their request code, 100
        // here, even with empty arrays.
        home.setOnRequestPermissionsResultListener((code, asked, results) -> forwarded[0] = code);
        home.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals(100, forwarded[0]);
        // With rationale turned on for both storage permissions, tapping downloads shows one toast
        // and requests both permissions, with read second.
        for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) {
            shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        home.findViewById(R.id.dwnld_V_homeFrag).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[1]);
        // Read permission alone is enough for the downloads shortcut to open VideoFolder; write is
        // never granted here.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.dwnld_V_homeFrag).performClick();
        assertEquals(VideoFolder.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHomeScreenIsInEnglishWhateverTheDeviceLanguage() {
        // The application keeps the device's French configuration, while the activity's own
        // resources are English.
        assertEquals("fr", home.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("en", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
