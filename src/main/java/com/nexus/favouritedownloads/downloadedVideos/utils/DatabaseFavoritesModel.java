/*
 * Immutable pair of a video path and its thumbnail, the row shape that DatabaseHandler writes to
 * and reads from its favorites table.
 */
package com.nexus.favouritedownloads.downloadedVideos.utils;

/**
 * A favourite video: its path and thumbnail.
 */
public class DatabaseFavoritesModel {

    private final String videoUrl;
    private final String str_videoThumbnail;

    public DatabaseFavoritesModel(String videoUrl, String str_videoThumbnail) {
        this.videoUrl = videoUrl;
        this.str_videoThumbnail = str_videoThumbnail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getStr_videoThumbnail() {
        return str_videoThumbnail;
    }
}
