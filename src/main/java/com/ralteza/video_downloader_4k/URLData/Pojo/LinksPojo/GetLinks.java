package com.ralteza.video_downloader_4k.URLData.Pojo.LinksPojo;

/**
 * One file of GetDownloadLinks: its quality label and address.
 */
public class GetLinks {

    private String quality;
    private String url;

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
