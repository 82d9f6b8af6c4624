/*
 * A plain holder for one favorite series row. It has setters for saving the row and getters for
 * showing it, except for id and currentTimeMillis. The latest_* fields sit flattened next to the
 * series fields, with no nested objects, so every value is a simple column.
 */
package com.lorrono.baodiantv.entity;

/**
 * A favorite series as stored in the local database, with its latest episode.
 */
public class FavoriteRecord {
    private int id;
    private int serieId;
    private String title;
    private String imageurls_url;
    /**
     * latest_video_id, latest_number and latest_video_title together describe one single episode.
     * Update them as a set so they never mix two episodes.
     */
    private int latest_video_id;
    private int latest_number;
    private String latest_video_title;
    /**
     * end and episode_mode are bare ints, and nothing in this class fixes what their values mean.
     */
    private int end;
    private int episode_mode;
    /**
     * The class has a setter for this field but no getter, so Java code here can only write it.
     */
    private long currentTimeMillis;

    public int getSerieId() {
        return serieId;
    }

    public void setSerieId(int serieId) {
        this.serieId = serieId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageurls_url() {
        return imageurls_url;
    }

    public void setImageurls_url(String imageurls_url) {
        this.imageurls_url = imageurls_url;
    }

    public int getLatest_video_id() {
        return latest_video_id;
    }

    public void setLatest_video_id(int latest_video_id) {
        this.latest_video_id = latest_video_id;
    }

    public int getLatest_number() {
        return latest_number;
    }

    public void setLatest_number(int latest_number) {
        this.latest_number = latest_number;
    }

    public String getLatest_video_title() {
        return latest_video_title;
    }

    public void setLatest_video_title(String latest_video_title) {
        this.latest_video_title = latest_video_title;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getEpisode_mode() {
        return episode_mode;
    }

    public void setEpisode_mode(int episode_mode) {
        this.episode_mode = episode_mode;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }
}
