/*
 * Fragment that shows one WebView on the address passed in its "url" argument. Its WebViewClient
 * tracks the current page address and logs each finished page to HistorySQLite. It blocks requests
 * to ad hosts by answering them with an empty body and passes every other request to found. found
 * keeps each distinct video address, fetches its size and shows a button with the count. Tapping
 * the button lists the videos and starts a download of the chosen one.
 */
package com.ralteza.video_downloader_4k.browserDownloader.browsing_feature;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ralteza.video_downloader_4k.activities.FacebookActivity;
import com.ralteza.video_downloader_4k.activities.HomeActivityJava;
import com.ralteza.video_downloader_4k.browserDownloader.VDFragment;
import com.ralteza.video_downloader_4k.browserDownloader.history_feature.HistorySQLite;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * One browser window: a WebView on its address that records its pages in History, answers ad
 * hosts with an empty response and collects the videos that its pages load.
 */
public class BrowserWindow extends VDFragment {

    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "webm", "3gp", "m3u8");

    WebView webView;
    private Button videosButton;
    /**
     * Guarded by synchronizing on itself, because found adds from WebView request threads while
     * showVideos reads on the main thread.
     */
    private final List<FacebookActivity.Video> videos = new ArrayList<>();
    /**
     * Volatile because onPageStarted writes it on the main thread while found reads it on request
     * threads.
     */
    private volatile String page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setBackgroundColor(Color.WHITE);
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WindowClient());
        layout.addView(webView);
        videosButton = new Button(getActivity());
        videosButton.setVisibility(View.GONE);
        videosButton.setOnClickListener(v -> showVideos());
        layout.addView(videosButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        page = getArguments().getString("url");
        webView.loadUrl(page);
        return layout;
    }

    boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * The video that an address names by its file type, or null; an .m3u8 playlist is chunked.
     */
    static FacebookActivity.Video videoOf(String url, String page) {
        String file = Uri.parse(url).getLastPathSegment();
        int dot = file == null ? -1 : file.lastIndexOf('.');
        // Query strings don't count: for /v/clip.MP4?x=1 the last segment is clip.MP4, the
        // extension mp4 is listed, and the name becomes clip. An address with no path, or whose
        // last segment has no dot, gives null.
        if (dot < 0 || !VIDEO_TYPES.contains(file.substring(dot + 1).toLowerCase(Locale.US))) {
            return null;
        }
        FacebookActivity.Video video = new FacebookActivity.Video();
        video.setLink(url);
        video.setName(file.substring(0, dot));
        video.setChunked(file.substring(dot + 1).equalsIgnoreCase("m3u8"));
        // A playlist's segments are joined into one file, saved with type ts.
        video.setType(video.getChunked() ? "ts" : file.substring(dot + 1).toLowerCase(Locale.US));
        video.setPage(page);
        video.setWebsite(page == null ? null : Uri.parse(page).getHost());
        return video;
    }

    private void found(String url) {
        FacebookActivity.Video video = videoOf(url, page);
        if (video == null) {
            return;
        }
        synchronized (videos) {
            // Duplicates are matched by exact address, so the same video with a different query
            // string counts as new.
            for (FacebookActivity.Video known : videos) {
                if (known.getLink().equals(url)) {
                    return;
                }
            }
            videos.add(video);
        }
        // The HEAD request runs on the WebView request thread, holding up that request until it
        // returns; playlists are left without a size.
        if (!video.getChunked()) {
            video.setSize(sizeOf(url));
        }
        // getActivity is null once the fragment is detached, and then the button is not updated.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                videosButton.setText("Videos: " + videos.size());
                videosButton.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * The size in bytes that the server tells for the address, or null.
     */
    private static String sizeOf(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            long length = connection.getContentLengthLong();
            connection.disconnect();
            // A missing length comes back as -1 and an empty body as 0; both give null, so
            // showVideos omits the size.
            return length > 0 ? String.valueOf(length) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private void showVideos() {
        final List<FacebookActivity.Video> choices;
        synchronized (videos) {
            // A copy is taken so the dialog's indices stay valid while found keeps adding.
            choices = new ArrayList<>(videos);
        }
        String[] names = new String[choices.size()];
        for (int i = 0; i < names.length; i++) {
            FacebookActivity.Video video = choices.get(i);
            names[i] = video.getName() + "." + video.getType() + (video.getSize() == null ? ""
                    : " (" + Formatter.formatFileSize(getActivity(), Long.parseLong(video.getSize())) + ")");
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("Download a video")
                .setItems(names, (dialog, which) -> FacebookActivity.startDownload(getActivity(), choices.get(which)))
                .show();
    }

    private class WindowClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            page = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            String title = view.getTitle();
            // A new helper is created for each page, and addVisited closes its database after
            // inserting. Pages without a title are stored under their address.
            new HistorySQLite(getActivity()).addVisited(title == null || title.isEmpty() ? url : title, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (HomeActivityJava.getBrowserManager().isAd(url)) {
                // An empty text response lets the page's request complete without reaching the ad
                // host.
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
            }
            found(url);
            // null lets the WebView load the request itself.
            return null;
        }
    }
}
