/*
 * One eagerly built instance holds two strings that stay null until their setters run; each later
 * set replaces the value for every reader.
 */
package com.ralteza.video_downloader_4k.fbData;

/**
 * The Facebook video chosen to watch, handed from FacebookActivity to AppPlayerActivity.
 */
public class SingletonClass {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final SingletonClass INSTANCE = new SingletonClass();
    private String videoID;
    private String videoScr;

    public static SingletonClass getInstance() {
        return INSTANCE;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getVideoScr() {
        return videoScr;
    }

    public void setVideoScr(String videoScr) {
        this.videoScr = videoScr;
    }
}
