/*
 * Holds one video's path and thumbnail, each read and written through its own getter and setter,
 * plus a selection flag that callers set.
 */
package com.nexus.favouritedownloads.downloadedVideos;

/**
 * One video of the media store: its path, thumbnail and selection.
 */
public class Model_Video {

    private String str_path;
    private String str_thumb;
    /**
     * Starts false, as every Java boolean field does, until setBoolean_selected changes it.
     */
    private boolean boolean_selected;

    public String getStr_path() {
        return str_path;
    }

    public void setStr_path(String str_path) {
        this.str_path = str_path;
    }

    public String getStr_thumb() {
        return str_thumb;
    }

    public void setStr_thumb(String str_thumb) {
        this.str_thumb = str_thumb;
    }

    public void setBoolean_selected(boolean boolean_selected) {
        this.boolean_selected = boolean_selected;
    }
}
