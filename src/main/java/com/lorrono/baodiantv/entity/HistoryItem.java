/*
 * A Serializable bean for one watch-history entry. It carries its own title and image, plus the
 * full episode and series objects that the entry refers to. Because it is Serializable, the whole
 * entry can be passed between screens.
 */
package com.lorrono.baodiantv.entity;

import java.io.Serializable;

/**
 * One row of watch history: the episode, its series, how far it was watched and how many new episodes came since.
 */
public class HistoryItem implements Serializable {
    private int id;
    private String title;
    private String imageUrl;
    /**
     * This is a plain int, and nothing in this class limits its range.
     */
    private int percent;
    private int updateNumber;
    /**
     * TomatoVideo and Serie both implement Serializable, so serializing a HistoryItem also carries
     * these nested objects. Any field added to them must stay serializable.
     */
    private TomatoVideo video;
    private Serie serie;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getUpdateNumber() {
        return updateNumber;
    }

    public void setUpdateNumber(int updateNumber) {
        this.updateNumber = updateNumber;
    }

    public TomatoVideo getVideo() {
        return video;
    }

    public void setVideo(TomatoVideo video) {
        this.video = video;
    }

    public Serie getSerie() {
        return serie;
    }

    public void setSerie(Serie serie) {
        this.serie = serie;
    }
}
