/*
 * Holds two strings, id_380 and label_380, through plain getters and setters with no validation,
 * so either stays null until it is set.
 */
package com.ralteza.video_downloader_4k.URLData.Pojo.LinksPojo;

public class GlobalLinks {

    private String id_380;
    private String label_380;

    public String getId_380() {
        return id_380;
    }

    public void setId_380(String id_380) {
        this.id_380 = id_380;
    }

    public String getLabel_380() {
        return label_380;
    }

    public void setLabel_380(String label_380) {
        this.label_380 = label_380;
    }
}
