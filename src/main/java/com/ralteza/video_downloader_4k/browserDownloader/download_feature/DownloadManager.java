/*
 * Service that downloads videos on a background thread. It starts with the video described by the
 * start Intent's extras, then takes the top of the saved DownloadQueues until the queue is empty.
 * Each video is written to the app-named folder under Downloads as name.type, and playlists are
 * fetched segment by segment into that one file. The static worker field names the only thread
 * allowed to continue. A new start or a stop replaces or clears it, and a thread that is no longer
 * named exits.
 */
package com.ralteza.video_downloader_4k.browserDownloader.download_feature;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.browserDownloader.download_feature.lists.DownloadQueues;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The download service: downloads the video it is started with, then each next one in the queue,
 * into a public folder named after the app.
 */
public class DownloadManager extends Service {

    private static volatile Thread worker;

    /**
     * Ends the running download.
     */
    public static void stop() {
        Thread running = worker;
        // Clearing before interrupting makes downloadAll treat the resulting IOException as a stop
        // rather than a failure, so no toast is shown.
        worker = null;
        if (running != null) {
            running.interrupt();
        }
    }

    public static File fileOf(Context context, DownloadQueues.DownloadVideo video) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                context.getString(R.string.app_name));
        return new File(folder, video.name + "." + video.type);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("link") != null) {
            final DownloadQueues.DownloadVideo video = new DownloadQueues.DownloadVideo();
            video.link = intent.getStringExtra("link");
            video.name = intent.getStringExtra("name");
            video.type = intent.getStringExtra("type");
            video.chunked = intent.getBooleanExtra("chunked", false);
            // A second start replaces worker, so the earlier thread finishes its current file and
            // then leaves the loop.
            Thread thread = new Thread(() -> downloadAll(video));
            worker = thread;
            thread.start();
        }
        // START_NOT_STICKY: a killed service is not restarted, so an interrupted queue resumes
        // only on the next start.
        return START_NOT_STICKY;
    }

    private void downloadAll(DownloadQueues.DownloadVideo video) {
        Thread self = Thread.currentThread();
        while (video != null && worker == self) {
            File file = fileOf(this, video);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                if (video.chunked) {
                    for (String segment : segments(video.link)) {
                        copy(segment, out);
                    }
                } else {
                    copy(video.link, out);
                }
            } catch (IOException e) {
                // Only the thread still named in worker reports the failure and clears worker. A
                // stopped or replaced thread exits silently, leaving a partial file.
                if (worker == self) {
                    report("Download failed: " + video.name + " (" + e.getMessage() + ")");
                    worker = null;
                }
                return;
            }
            // The queue is reloaded from disk each round, so entries added during a download are
            // picked up; the finished video is removed by its link.
            DownloadQueues queue = DownloadQueues.load(this);
            queue.remove(video.link);
            queue.save(this);
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
            video = queue.getTopVideo();
        }
        if (worker == self) {
            worker = null;
            stopSelf();
        }
    }

    private static InputStream open(String link) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        // Any status outside 200–299 is a failure; for example, 404 / 100 is 4.
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        return connection.getInputStream();
    }

    private static void copy(String link, OutputStream out) throws IOException {
        try (InputStream in = open(link)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Interruption is checked after each read, so a stop takes effect once the current
                // read returns.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException("stopped");
                }
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * The segment addresses of an .m3u8 playlist, in order.
     */
    static List<String> segments(String playlist) throws IOException {
        List<String> segments = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(open(playlist)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    // Segment lines may be relative: resolving against the playlist address turns
                    // seg1.ts beside /v/index.m3u8 into /v/seg1.ts. Tag lines starting with # are
                    // skipped.
                    segments.add(new URL(new URL(playlist), line).toString());
                }
            }
        }
        return segments;
    }

    private void report(String message) {
        // Posted to the main looper because Toast needs a looper thread and this code runs on the
        // worker.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }
}
