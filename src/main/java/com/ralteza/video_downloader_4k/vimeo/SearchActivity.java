/*
 * Fetch checks the link, downloads the player configuration on a background thread, parses it, and
 * fills the resolutions list on the UI thread. Picking a resolution starts a second thread that
 * streams the file into the DownloadAll folder, updating a progress dialog as it goes, and then
 * rebuilds the downloaded list. The downloaded field backs both the videos adapter and its click
 * handler, so listDownloaded clears and refills it in place. Network calls run on their own
 * threads, and every result or error comes back through runOnUiThread.
 */
package com.ralteza.video_downloader_4k.vimeo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.URLData.Pojo.LinksPojo.GetDownloadLinks;
import com.ralteza.video_downloader_4k.URLData.Pojo.LinksPojo.GetLinks;
import com.ralteza.video_downloader_4k.utils.GlobalClass;
import com.ralteza.video_downloader_4k.utils.ImUtils;
import com.ralteza.video_downloader_4k.vimeo.adapters.ResolutionAdapter;
import com.ralteza.video_downloader_4k.vimeo.adapters.VideosListAdapter;
import com.ralteza.video_downloader_4k.vimeo.models.ItemResolutionModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Vimeo: a video link gives its title and resolutions; a chosen one downloads into DownloadAll,
 * whose videos are listed below to play or delete.
 */
public class SearchActivity extends AppCompatActivity {

    private static final Pattern VIDEO_LINK = Pattern.compile("^(?:https?://)?(?:www\\.)?vimeo\\.com/(\\d+)/?$");

    private ListView resolutions;
    private ListView videos;
    /**
     * Paths of downloaded files, indexed the same as the rows of the videos list.
     */
    private final ArrayList<String> downloaded = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same "Theme" key that SettingActivity saves.
        GlobalClass.Companion.changeToTheme(this, getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("Theme", GlobalClass.THEME_DEFAULT));
        setContentView(R.layout.activity_search);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        resolutions = findViewById(R.id.list_resolutions);
        videos = findViewById(R.id.list_videos);
        final EditText link = findViewById(R.id.et_link);
        findViewById(R.id.btn_fetch).setOnClickListener(v -> fetch(link.getText().toString().trim()));
        videos.setOnItemClickListener((parent, view, position, id) -> play(downloaded.get(position)));
        GlobalClass.Companion.setFromActivityForInterstials("vimeo1");
        GlobalClass.Companion.loadInterstatial(this);
        listDownloaded();
    }

    /**
     * The number of a Vimeo video link, or null for anything else.
     */
    static String videoId(String link) {
        Matcher matcher = VIDEO_LINK.matcher(link);
        return matcher.matches() ? matcher.group(1) : null;
    }

    private void fetch(String link) {
        String id = videoId(link);
        if (id == null) {
            toast("Please enter a Vimeo video link, such as vimeo.com/123456");
            return;
        }
        // A non-empty "vimeo_host" preference overrides the resource host; the config address is
        // host + "/video/" + id + "/config".
        String host = ImUtils.getPreferences("vimeo_host", this);
        final String config = (host.isEmpty() ? getString(R.string.vimeo_config_host) : host) + "/video/" + id + "/config";
        // HttpURLConnection may not run on Android's main thread, so the request runs on its own
        // thread.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(config).openConnection();
                int code = connection.getResponseCode();
                // 403 and 404 both count as not found; other error codes make getInputStream
                // throw, which ends in the generic failure toast.
                if (code == 403 || code == 404) {
                    runOnUiThread(() -> toast("This Vimeo video was not found"));
                    return;
                }
                ByteArrayOutputStream json = new ByteArrayOutputStream();
                // With zero length and no dialog, copy gives no progress updates and simply reads
                // the whole body into memory.
                copy(connection.getInputStream(), json, 0, null);
                GetDownloadLinks links = parseConfig(json.toString("UTF-8"));
                runOnUiThread(() -> showResolutions(links));
            } catch (IOException | JSONException e) {
                runOnUiThread(() -> toast("Could not fetch the video: " + e.getMessage()));
            }
        }).start();
    }

    /**
     * Reads a player configuration: the title and each progressive file's quality and address.
     */
    static GetDownloadLinks parseConfig(String json) throws JSONException {
        JSONObject config = new JSONObject(json);
        // A missing level anywhere in request.files.progressive throws; entries keep their array
        // order.
        JSONArray files = config.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
        ArrayList<GetLinks> urls = new ArrayList<>();
        for (int i = 0; i < files.length(); i++) {
            GetLinks file = new GetLinks();
            file.setQuality(files.getJSONObject(i).getString("quality"));
            file.setUrl(files.getJSONObject(i).getString("url"));
            urls.add(file);
        }
        GetDownloadLinks links = new GetDownloadLinks();
        links.setTitle(config.getJSONObject("video").getString("title"));
        links.setUrls(urls);
        return links;
    }

    private void showResolutions(GetDownloadLinks links) {
        final ArrayList<ItemResolutionModel> items = new ArrayList<>();
        for (GetLinks file : links.getUrls()) {
            // Each row repeats the video title alongside one quality and its address.
            items.add(new ItemResolutionModel(links.getTitle(), file.getQuality(), file.getUrl()));
        }
        resolutions.setAdapter(new ResolutionAdapter(this, items));
        // Rows and items share indices, so the clicked position selects the matching file.
        resolutions.setOnItemClickListener((parent, view, position, id) -> download(items.get(position)));
    }

    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "DownloadAll");
    }

    private void download(ItemResolutionModel item) {
        // Each run of characters other than letters, digits, "_", "." or "-" becomes one "_", e.g.
        // "My Clip: Part 1" at "720p" gives "My_Clip_Part_1_720p.mp4".
        final File target = new File(folder(), item.getNameVideo().replaceAll("[^\\w.-]+", "_") + "_" + item.getResolution() + ".mp4");
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setTitle("Downloading " + target.getName());
        progress.show();
        new Thread(() -> {
            // Made before the file is opened, since FileOutputStream cannot create missing parent
            // folders.
            folder().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(item.getUrl()).openConnection();
                // Any non-2xx status, e.g. 404 giving 4, aborts before any bytes are written.
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                copy(connection.getInputStream(), out, connection.getContentLengthLong(), progress);
                runOnUiThread(() -> {
                    progress.dismiss();
                    toast("Downloaded to " + target.getPath());
                    listDownloaded();
                });
            } catch (IOException e) {
                // The try-with-resources has already closed the stream when this runs, so the
                // partial file is removed.
                target.delete();
                runOnUiThread(() -> {
                    progress.dismiss();
                    toast("Download failed: " + e.getMessage());
                });
            }
        }).start();
    }

    /**
     * Closes the input but leaves the output to the caller.
     */
    private void copy(InputStream in, OutputStream out, long length, ProgressDialog progress) throws IOException {
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Skipped when the server sent no length, which getContentLengthLong reports as
                // -1.
                if (progress != null && length > 0) {
                    // Long arithmetic keeps done * 100 from overflowing on big files, e.g. 4096 of
                    // 16384 bytes gives 25.
                    final int percent = (int) (done * 100 / length);
                    runOnUiThread(() -> progress.setProgress(percent));
                }
            }
        }
    }

    private void listDownloaded() {
        downloaded.clear();
        File[] files = folder().listFiles();
        // listFiles gives null while the folder does not exist yet, which leaves the list empty.
        if (files != null) {
            // File sorts by path name, so the list is in alphabetical file order.
            Arrays.sort(files);
            for (File file : files) {
                downloaded.add(file.getPath());
            }
        }
        videos.setAdapter(new VideosListAdapter(this, downloaded, 1));
    }

    private void play(String path) {
        // With an interstitial ready, the path goes to the ad call instead of opening the player
        // here.
        if (GlobalClass.Companion.isInterstialsLoaded()) {
            GlobalClass.Companion.showInterstitials(path);
        } else {
            startActivity(new Intent(this, VideoViewActivity.class).putExtra("url", path));
        }
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
