/*
 * A flat, non-serializable row for the local history database. It copies the episode's id, number
 * and title, the series id and title, the cover address and a single playable source. The
 * source_url, direct_url and provider fields match VideoSource field for field. Along with them it
 * records how far playback got and when.
 */
package com.lorrono.baodiantv.entity;

/**
 * A video watched while signed out, kept in the local history database (newest by currentTimeMillis).
 */
public class LocalHistoryVideo {
    private int id;
    private int vid;
    private int serieId;
    private String serie_title;
    private String video_title;
    private int videoNumber;
    private int subtitlesCount;
    private String imageurls_url;
    /**
     * One row stores exactly one source. If an episode has several VideoSource entries, only the
     * one copied here can be replayed from this row.
     */
    private String source_url;
    private String direct_url;
    private String provider;
    /**
     * This is an int, with no bounds enforced in this class.
     */
    private int percent;
    /**
     * Only a setter exists here, so Java code can write the timestamp but never read it back.
     */
    private long currentTimeMillis;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getSerieId() {
        return serieId;
    }

    public void setSerieId(int serieId) {
        this.serieId = serieId;
    }

    public String getSerie_title() {
        return serie_title;
    }

    public void setSerie_title(String serie_title) {
        this.serie_title = serie_title;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public int getVideoNumber() {
        return videoNumber;
    }

    public void setVideoNumber(int videoNumber) {
        this.videoNumber = videoNumber;
    }

    public int getSubtitlesCount() {
        return subtitlesCount;
    }

    public void setSubtitlesCount(int subtitlesCount) {
        this.subtitlesCount = subtitlesCount;
    }

    public String getImageurls_url() {
        return imageurls_url;
    }

    public void setImageurls_url(String imageurls_url) {
        this.imageurls_url = imageurls_url;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getDirect_url() {
        return direct_url;
    }

    public void setDirect_url(String direct_url) {
        this.direct_url = direct_url;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }
}
