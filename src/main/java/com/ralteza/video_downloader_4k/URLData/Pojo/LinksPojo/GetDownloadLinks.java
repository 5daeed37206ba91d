/*
 * Carries a title and a list of GetLinks entries through plain getters and setters; the list
 * reference is stored and returned as given, without copying.
 */
package com.ralteza.video_downloader_4k.URLData.Pojo.LinksPojo;

import java.util.ArrayList;

public class GetDownloadLinks {

    private String title;

    private ArrayList<GetLinks> urls;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<GetLinks> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<GetLinks> urls) {
        this.urls = urls;
    }
}
