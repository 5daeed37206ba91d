/*
 * Runs the link search screen against a local PlayerConfigServer that serves a temporary folder
 * holding one subfolder per video id and one file per resolution. Setup writes video 42 in 360p
 * and 720p, starts the server on a free port, and points the app's "vimeo_host" preference at it.
 * Each test types a link, taps fetch, and polls the main looper for the resulting adapter or
 * toast. The server is stopped after every test.
 */
package com.ralteza.video_downloader_4k.vimeo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.TestSupport;
import com.ralteza.video_downloader_4k.utils.ImUtils;
import com.ralteza.video_downloader_4k.vimeo.models.ItemResolutionModel;
import com.vimeo.player.PlayerConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VimeoTest {

    @Rule
    public TemporaryFolder videos = new TemporaryFolder();
    private PlayerConfigServer server;
    private SearchActivity activity;

    @Before
    public void startVimeo() throws Exception {
        File video = videos.newFolder("42");
        Files.write(new File(video, "360p.mp4").toPath(), "low".getBytes());
        Files.write(new File(video, "720p.mp4").toPath(), "high".getBytes());
        // Port 0 asks for any free port; the bound port is read back through getPort() when the
        // host URL is built.
        server = new PlayerConfigServer(videos.getRoot(), 0);
        server.start();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The host is saved only after the activity is built, so the app must read it at fetch
        // time, not when it is created.
        ImUtils.savePreferences("vimeo_host", "http://127.0.0.1:" + server.getPort(), activity);
    }

    @After
    public void stopVimeo() {
        server.stop();
    }

    private void fetch(String link) {
        ((EditText) activity.findViewById(R.id.et_link)).setText(link);
        activity.findViewById(R.id.btn_fetch).performClick();
    }

    private void waitForToast(String start) throws InterruptedException {
        // The latest toast is null before any is shown, so that is checked before startsWith.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(start));
    }

    @Test
    public void onlyVimeoVideoLinksAreAccepted() {
        // videoId accepts a www host and a trailing slash and returns the numeric id; it returns
        // null for paths such as a channel page.
        assertEquals("42", SearchActivity.videoId("https://www.vimeo.com/42/"));
        assertNull(SearchActivity.videoId("https://vimeo.com/channels/staffpicks"));
        fetch("https://youtube.com/watch?v=42");
        assertEquals("Please enter a Vimeo video link, such as vimeo.com/123456", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkListsItsResolutionsAndOneDownloadsPlaysAndDeletes() throws Exception {
        fetch("https://vimeo.com/42");
        ListView resolutions = activity.findViewById(R.id.list_resolutions);
        // Fetching runs off the main thread, and the adapter appears only after the result is
        // posted back, so the looper is polled.
        TestSupport.waitFor(() -> resolutions.getAdapter() != null);
        assertEquals(2, resolutions.getCount());
        // Entry 1 is the 720p file, and its name "Video 42" is built from the id.
        ItemResolutionModel high = (ItemResolutionModel) resolutions.getItemAtPosition(1);
        assertEquals("Video 42", high.getNameVideo());
        // Binding a row by hand shows that text2 carries the resolution label.
        assertEquals("720p", ((TextView) resolutions.getAdapter().getView(1, null, resolutions).findViewById(R.id.text2)).getText());

        resolutions.performItemClick(null, 1, 1);
        waitForToast("Downloaded to ");
        // The saved name replaces spaces with underscores and appends the resolution: "Video 42"
        // and "720p" give Video_42_720p.mp4 under DownloadAll.
        File saved = new File(Environment.getExternalStorageDirectory(), "DownloadAll/Video_42_720p.mp4");
        assertArrayEquals("high".getBytes(), Files.readAllBytes(saved.toPath()));
        ListView downloaded = activity.findViewById(R.id.list_videos);
        assertEquals(1, downloaded.getCount());

        downloaded.performItemClick(null, 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        // The player receives the saved file's path in the "url" extra.
        assertEquals(saved.getPath(), play.getStringExtra("url"));
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get();
        player.onBackPressed();
        assertEquals(SearchActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        downloaded.getAdapter().getView(0, null, downloaded).findViewById(R.id.itm_delete).performClick();
        // Confirming with the positive button deletes the file, and the row disappears once the
        // looper drains.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(saved.exists());
        assertEquals(0, downloaded.getCount());
    }

    @Test
    public void unknownVideosAndFailedFetchesAreReported() throws Exception {
        fetch("vimeo.com/99");
        waitForToast("This Vimeo video was not found");
        // Stopping the server makes the next fetch fail at the connection, and that failure must
        // be reported differently from the not-found answer for id 99.
        server.stop();
        fetch("vimeo.com/42");
        waitForToast("Could not fetch the video");
        // A failed fetch leaves no resolutions adapter set.
        assertTrue(((ListView) activity.findViewById(R.id.list_resolutions)).getAdapter() == null);
    }
}
