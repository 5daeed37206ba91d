/*
 * Robolectric tests that run the browser capture, the download queue and the DownloadManager
 * service against a local HTTP server, which serves a ten-byte clip and a two-segment playlist.
 * Each test gets server contents set up fresh by startSite and builds queue entries through
 * DownloadQueues' saved state, so the service and screens read what the test wrote. Together the
 * tests check that a page's videos are collected without duplicates, that one service start drains
 * the whole queue, that failures and stops keep the entry queued, and that the downloads tab
 * reports partial progress.
 */
package com.ralteza.video_downloader_4k;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralteza.video_downloader_4k.activities.HomeActivityJava;
import com.ralteza.video_downloader_4k.browserDownloader.download_feature.DownloadManager;
import com.ralteza.video_downloader_4k.browserDownloader.download_feature.lists.DownloadQueues;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Path-to-body map handed to the test server; it is filled after serve returns.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private String site;

    @Before
    public void startSite() throws Exception {
        server = TestSupport.serve(files);
        // The bound port is read back from the server, so site works whatever port the server
        // gets.
        site = "http://127.0.0.1:" + server.getAddress().getPort();
        files.put("/clip.mp4", "0123456789".getBytes());
        // The playlist names two segments whose bodies, joined, give "first-second".
        files.put("/live/index.m3u8", "#EXTM3U\n#EXTINF:1,\nseg1.ts\n#EXTINF:1,\nseg2.ts\n#EXT-X-ENDLIST\n".getBytes());
        files.put("/live/seg1.ts", "first-".getBytes());
        files.put("/live/seg2.ts", "second".getBytes());
    }

    @After
    public void stopSite() {
        server.stop(0);
    }

    private DownloadQueues.DownloadVideo queue(String name, String type, String path, boolean chunked) {
        DownloadQueues queue = DownloadQueues.load(app);
        // Uses a null size and the site as the page; each call puts the new entry on top.
        queue.insertToTop(null, type, site + path, name, site, chunked, "127.0.0.1");
        queue.save(app);
        return queue.getTopVideo();
    }

    private Intent serviceIntent(DownloadQueues.DownloadVideo video) {
        return new Intent(app, DownloadManager.class).putExtra("link", video.link).putExtra("name", video.name)
                .putExtra("type", video.type).putExtra("chunked", video.chunked);
    }

    @Test
    public void aWindowCollectsThePageVideosOnceAndQueuesTheChosenOne() {
        HomeActivityJava home = Robolectric.buildActivity(HomeActivityJava.class).setup().get();
        HomeActivityJava.getBrowserManager().newWindow(site + "/watch");
        WebView window = HomeTest.currentWindow(home);
        WebViewClient client = shadowOf(window).getWebViewClient();
        // The clip is requested twice and a script once, yet the button counts 2, so duplicates
        // and non-video paths are not counted; a null return means the WebView loads each request
        // itself.
        for (String path : new String[]{"/clip.mp4", "/player.js", "/clip.mp4", "/live/index.m3u8"}) {
            assertNull(client.shouldInterceptRequest(window, site + path));
        }
        List<Button> buttons = TestSupport.find(home.findViewById(R.id.main_content), Button.class);
        // The videos button is taken to be the last Button under main_content.
        Button videos = buttons.get(buttons.size() - 1);
        assertEquals("Videos: 2", videos.getText().toString());

        videos.performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 1 is the playlist, listed as "index.ts"; row 0, the clip, is the one clicked.
        assertEquals("index.ts", choices.getItemAtPosition(1).toString());
        choices.performItemClick(null, 0, 0);
        DownloadQueues.DownloadVideo top = DownloadQueues.load(app).getTopVideo();
        assertEquals(site + "/clip.mp4", top.link);
        assertEquals("clip", top.name);
        assertEquals("mp4", top.type);
        // The size is the clip's ten bytes, given as a string.
        assertEquals("10", top.size);
        assertEquals(site + "/watch", top.page);
        assertEquals("127.0.0.1", top.website);
        // A plain mp4 is queued unchunked, unlike the playlist in the next test.
        assertFalse(top.chunked);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadManager.class.getName(), started.getComponent().getClassName());
        assertEquals(site + "/clip.mp4", started.getStringExtra("link"));
        assertEquals("Downloading video in the background. Check the Downloads panel", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServiceDownloadsEachQueuedVideoJoiningPlaylistSegments() throws Exception {
        // Queued second, the live entry sits on top; only its intent starts the service.
        DownloadQueues.DownloadVideo plain = queue("plain", "mp4", "/clip.mp4", false);
        DownloadQueues.DownloadVideo live = queue("live", "ts", "/live/index.m3u8", true);
        Robolectric.buildService(DownloadManager.class, serviceIntent(live)).create().startCommand(0, 1);
        File liveFile = DownloadManager.fileOf(app, live);
        File plainFile = DownloadManager.fileOf(app, plain);
        // The condition needs an empty queue and the full plain file, so the service must go on to
        // the entry it was not started with.
        TestSupport.waitFor(() -> DownloadQueues.load(app).getList().isEmpty() && plainFile.length() == 10);
        // Files land in a "Video Downloader 4K" folder under the public Download directory.
        assertEquals(new File(android.os.Environment.getExternalStoragePublicDirectory("Download"), "Video Downloader 4K"),
                liveFile.getParentFile());
        // Segment bodies are joined in playlist order into one file.
        assertArrayEquals("first-second".getBytes(), Files.readAllBytes(liveFile.toPath()));
        assertArrayEquals("0123456789".getBytes(), Files.readAllBytes(plainFile.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(plainFile.getAbsolutePath()));
    }

    @Test
    public void aFailedDownloadIsReportedAndStaysQueued() throws Exception {
        DownloadQueues.DownloadVideo missing = queue("missing", "mp4", "/gone.mp4", false);
        Robolectric.buildService(DownloadManager.class, serviceIntent(missing)).create().startCommand(0, 1);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The message names the entry and the status code.
        assertEquals("Download failed: missing (HTTP 404)", ShadowToast.getTextOfLatestToast());
        // The failed entry is still the one item in the queue.
        assertEquals(1, DownloadQueues.load(app).getList().size());
    }

    @Test
    public void stopEndsTheRunningDownload() throws Exception {
        server.createContext("/slow.mp4", exchange -> {
            // Length 0 sends a chunked response of unknown size; one byte is flushed, then the
            // handler waits a second before sending the rest.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write('a');
            exchange.getResponseBody().flush();
            try {
                Thread.sleep(1000);
                exchange.getResponseBody().write("rest".getBytes());
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        DownloadQueues.DownloadVideo slow = queue("slow", "mp4", "/slow.mp4", false);
        Robolectric.buildService(DownloadManager.class, serviceIntent(slow)).create().startCommand(0, 1);
        // Stop is called only once the first byte is on disk.
        TestSupport.waitFor(() -> DownloadManager.fileOf(app, slow).length() > 0);
        DownloadManager.stop();
        // Sleeps past the handler's one-second pause, so "rest" would have been written had the
        // download gone on.
        Thread.sleep(1500);
        TestSupport.idle();
        // One byte on disk, an entry still queued and no toast together show that the stop ended
        // the transfer without reporting a failure.
        assertEquals(1, DownloadManager.fileOf(app, slow).length());
        assertEquals(1, DownloadQueues.load(app).getList().size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDownloadsTabShowsProgressAndBackReturnsHome() throws Exception {
        DownloadQueues queue = DownloadQueues.load(app);
        // Size "10" is given up front, so the row can show a total before any download runs.
        queue.insertToTop("10", "mp4", site + "/clip.mp4", "clip", site, false, "127.0.0.1");
        queue.save(app);
        File partial = DownloadManager.fileOf(app, queue.getTopVideo());
        partial.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(partial)) {
            // Five of ten bytes on disk stand for a half-finished download.
            out.write("01234".getBytes());
        }
        HomeActivityJava home = Robolectric.buildActivity(HomeActivityJava.class).setup().get();
        BottomNavigationView tabs = home.findViewById(R.id.nav_bottom_view);
        tabs.setSelectedItemId(R.id.navigation_downloads);
        TestSupport.idle();
        ListView downloads = (ListView) home.getSupportFragmentManager().findFragmentByTag("Downloads").getView();
        // 5 of 10 bytes gives 50%.
        assertEquals("clip.mp4\n5 B of 10 B (50%)", downloads.getItemAtPosition(0).toString());

        home.onBackPressed();
        TestSupport.idle();
        // Back leaves the downloads tab: its fragment is gone and home is selected again.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("Downloads"));
        assertEquals(R.id.navigation_home, tabs.getSelectedItemId());
    }
}
