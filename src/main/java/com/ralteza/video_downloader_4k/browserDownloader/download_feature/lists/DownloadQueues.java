/*
 * Serializable list of videos waiting to download, stored with Java serialization in a file in the
 * app's private files directory. Callers load a fresh copy, change it and save it back. The newest
 * entry sits at index 0, and getTopVideo returns it.
 */
package com.ralteza.video_downloader_4k.browserDownloader.download_feature.lists;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The videos waiting to be downloaded, newest at the top, kept in the app's files.
 */
public class DownloadQueues implements Serializable {

    private static final String FILE_NAME = "downloads.queue";
    private final ArrayList<DownloadVideo> videos = new ArrayList<>();

    public static DownloadQueues load(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (DownloadQueues) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // A missing or unreadable file yields an empty queue rather than an error.
        return new DownloadQueues();
    }

    public void save(Context context) {
        // Writes the whole queue, replacing the previous file. Failures are only logged, so the
        // change is lost on the next load.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), FILE_NAME)))) {
            out.writeObject(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void insertToTop(String size, String type, String link, String name, String page, boolean chunked, String website) {
        DownloadVideo video = new DownloadVideo();
        video.size = size;
        video.type = type;
        video.link = link;
        video.name = name;
        video.page = page;
        video.chunked = chunked;
        video.website = website;
        // Index 0 makes the newest insert the next video that DownloadManager takes.
        videos.add(0, video);
    }

    public DownloadVideo getTopVideo() {
        return videos.isEmpty() ? null : videos.get(0);
    }

    public List<DownloadVideo> getList() {
        // Returns the live list, so changes made through it are kept by the next save.
        return videos;
    }

    public void remove(String link) {
        for (int i = 0; i < videos.size(); i++) {
            // Only the first entry with this link is removed; a link that isn't queued changes
            // nothing.
            if (videos.get(i).link.equals(link)) {
                videos.remove(i);
                return;
            }
        }
    }

    public static class DownloadVideo implements Serializable {
        public String size;
        public String type;
        public String link;
        public String name;
        public String page;
        public boolean chunked;
        public String website;
    }
}
