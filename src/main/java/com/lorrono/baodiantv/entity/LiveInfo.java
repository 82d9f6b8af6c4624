/*
 * A Serializable bean for one live broadcast, with its host nested as a LiveUser. Every field is a
 * simple value or that one object, so the whole broadcast can be passed between screens.
 */
package com.lorrono.baodiantv.entity;

import java.io.Serializable;

/**
 * A live broadcast: its channel id, series, cover, counters, status, title and host.
 */
public class LiveInfo implements Serializable {
    private String cid;
    private int seriesId;
    private String iamgeUrl;
    /**
     * likes and viewers are held as strings, not numbers. Parse them first before any comparison
     * or arithmetic.
     */
    private String likes;
    private String viewers;
    private String status;
    private String title;
    /**
     * LiveUser is Serializable too, which lets a LiveInfo serialize whole.
     */
    private LiveUser user;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getIamgeUrl() {
        return iamgeUrl;
    }

    public void setIamgeUrl(String iamgeUrl) {
        this.iamgeUrl = iamgeUrl;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getViewers() {
        return viewers;
    }

    public void setViewers(String viewers) {
        this.viewers = viewers;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LiveUser getUser() {
        return user;
    }

    public void setUser(LiveUser user) {
        this.user = user;
    }
}
