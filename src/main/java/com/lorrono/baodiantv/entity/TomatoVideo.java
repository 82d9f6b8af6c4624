/*
 * A Serializable bean for one episode: its id, number, title, owning series, subtitle count, image
 * and playable sources. Serie nests it both as its latest episode and inside its episode list.
 * Because of that, it is serialized whenever a Serie is parcelled.
 */
package com.lorrono.baodiantv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One episode of a series.
 */
public class TomatoVideo implements Serializable {
    private int id;
    private int number;
    private String title;
    private int serieId;
    private int subtitlesCount;
    private ImageUrls imageurls;
    /**
     * Each VideoSource holds a page address, a direct address and a provider. The list may hold
     * several alternatives for the same episode.
     */
    private ArrayList<VideoSource> videoSourceList;
    /**
     * The class has a setter but no getter, so Java code here only writes this flag.
     */
    private boolean isVideoFromHistoryOrOffline;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSerieId() {
        return serieId;
    }

    public void setSerieId(int serieId) {
        this.serieId = serieId;
    }

    public int getSubtitlesCount() {
        return subtitlesCount;
    }

    public void setSubtitlesCount(int subtitlesCount) {
        this.subtitlesCount = subtitlesCount;
    }

    public ImageUrls getImageurls() {
        return imageurls;
    }

    public void setImageurls(ImageUrls imageurls) {
        this.imageurls = imageurls;
    }

    public ArrayList<VideoSource> getVideoSourceList() {
        return videoSourceList;
    }

    public void setVideoSourceList(ArrayList<VideoSource> videoSourceList) {
        this.videoSourceList = videoSourceList;
    }

    public void setIsVideoFromHistoryOrOffline(boolean isVideoFromHistoryOrOffline) {
        this.isVideoFromHistoryOrOffline = isVideoFromHistoryOrOffline;
    }
}
