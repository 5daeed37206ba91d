/*
 * Fragment that lists each queued video as its file name and progress. It rebuilds the list from
 * the saved queue once a second while the fragment is resumed. Progress is the current size of the
 * video's output file, compared with the queued size when one is known.
 */
package com.ralteza.video_downloader_4k.browserDownloader.download_feature.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralteza.video_downloader_4k.browserDownloader.VDFragment;
import com.ralteza.video_downloader_4k.browserDownloader.download_feature.DownloadManager;
import com.ralteza.video_downloader_4k.browserDownloader.download_feature.lists.DownloadQueues;

/**
 * The Downloads tab: the queued videos with name, size and progress, updated every second.
 */
public class Downloads extends VDFragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> adapter;
    /**
     * Reschedules itself after each run; onPause removes the pending run, which ends the loop.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            adapter.clear();
            for (DownloadQueues.DownloadVideo video : DownloadQueues.load(getActivity()).getList()) {
                adapter.add(video.name + "." + video.type + "\n" + progress(video));
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // HomeActivityJava itself returns to the home tab on Back while this tab is shown.
        getVDActivity().setOnBackPressedListener(() -> {
        });
        return list;
    }

    private String progress(DownloadQueues.DownloadVideo video) {
        // length() is 0 when the file doesn't exist yet, so a video that hasn't started shows 0
        // bytes.
        long done = DownloadManager.fileOf(getActivity(), video).length();
        String doneText = Formatter.formatFileSize(getActivity(), done);
        if (video.size == null) {
            return doneText;
        }
        // size must be a decimal number string; it comes from the queued entry.
        long size = Long.parseLong(video.size);
        // For 256 of 1024 bytes the percentage is 256 * 100 / 1024 = 25; a size of 0 shows 0%
        // instead of dividing by zero.
        return doneText + " of " + Formatter.formatFileSize(getActivity(), size) + " (" + (size > 0 ? done * 100 / size : 0) + "%)";
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(refresh);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(refresh);
        super.onPause();
    }
}
