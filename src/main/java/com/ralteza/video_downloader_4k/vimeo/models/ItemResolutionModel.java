package com.ralteza.video_downloader_4k.vimeo.models;

/**
 * One downloadable file of a Vimeo video: its title, resolution and address.
 */
public class ItemResolutionModel {

    private final String nameVideo;
    private final String resolution;
    private final String url;

    public ItemResolutionModel(String nameVideo, String resolution, String url) {
        this.nameVideo = nameVideo;
        this.resolution = resolution;
        this.url = url;
    }

    public String getNameVideo() {
        return nameVideo;
    }

    public String getResolution() {
        return resolution;
    }

    public String getUrl() {
        return url;
    }
}
