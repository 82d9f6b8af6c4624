package com.lorrono.baodiantv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A series: its cover, description, latest episode and episode list.
 */
public class Serie implements Serializable {
    private int id;
    private String title;
    private String description;
    private ImageUrls icon;
    private TomatoVideo video;
    private int subtitlesCount;
    private int end;
    private int episodeMode;
    private ArrayList<TomatoVideo> videoList;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ImageUrls getIcon() {
        return icon;
    }

    public void setIcon(ImageUrls icon) {
        this.icon = icon;
    }

    public TomatoVideo getVideo() {
        return video;
    }

    public void setVideo(TomatoVideo video) {
        this.video = video;
    }

    public int getSubtitlesCount() {
        return subtitlesCount;
    }

    public void setSubtitlesCount(int subtitlesCount) {
        this.subtitlesCount = subtitlesCount;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getEpisodeMode() {
        return episodeMode;
    }

    public void setEpisodeMode(int episodeMode) {
        this.episodeMode = episodeMode;
    }

    public ArrayList<TomatoVideo> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<TomatoVideo> videoList) {
        this.videoList = videoList;
    }
}
