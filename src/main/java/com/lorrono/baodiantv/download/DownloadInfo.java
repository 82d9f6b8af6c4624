/*
 * Holds one offline video's identity, source addresses, save path, byte progress and download
 * state, with plain getters and setters. DownloadManager fills it from a Serie and a TomatoVideo
 * and saves it in its database, and its ProxyCallBack updates state, progress and length while the
 * download runs. The transient handler links the record to its live request, and the callback
 * compares against it to ignore stale events.
 */
package com.lorrono.baodiantv.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One offline video: what it is, where it goes, how far it got. Stored by DownloadManager; the
 * handler of a running download is not stored.
 */
public class DownloadInfo {
    /**
     * The database key, set when DownloadManager.addNewDownload saves the record with
     * saveBindingId.
     */
    private long id;
    /**
     * DownloadManager sets one of WAITING, STARTED, LOADING, SUCCESS, FAILURE or CANCELLED;
     * records loaded at start-up in any state other than SUCCESS or FAILURE are reset to
     * CANCELLED.
     */
    private HttpHandler.State state;
    /**
     * Null until DownloadManager starts the download, and null again after removeDownload;
     * ProxyCallBack drops any event whose handler is not the one held here.
     */
    private transient HttpHandler<File> handler;
    /**
     * addNewDownload sets this to the source's direct_url, so on a new record it matches
     * direct_url.
     */
    private String downloadUrl;
    private String fileSavePath;
    /**
     * Bytes received so far, next to the total in fileLength, both as the request reports them;
     * for example, 5,000,000 of 20,000,000 is 25 percent.
     */
    private long progress;
    private long fileLength;
    /**
     * Copied from the Serie and the TomatoVideo when the download is queued, so the offline
     * screens can list the video without the network.
     */
    private int serie_id;
    private String serie_title;
    private int video_id;
    private String video_title;
    private int video_number;
    private String video_img_url;
    private String direct_url;
    private String provider;
    private String source_url;
    /**
     * addNewDownload sets neither flag, so records it creates keep false.
     */
    private boolean pcDownload;
    private boolean singleSegment;

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public int getSerie_id() {
        return serie_id;
    }

    public void setSerie_id(int serie_id) {
        this.serie_id = serie_id;
    }

    public String getSerie_title() {
        return serie_title;
    }

    public void setSerie_title(String serie_title) {
        this.serie_title = serie_title;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public int getVideo_number() {
        return video_number;
    }

    public void setVideo_number(int video_number) {
        this.video_number = video_number;
    }

    public String getVideo_img_url() {
        return video_img_url;
    }

    public void setVideo_img_url(String video_img_url) {
        this.video_img_url = video_img_url;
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

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    /** Downloaded from a PC source, which may come in segments kept in one folder. */
    public boolean isPcDownload() {
        return pcDownload;
    }

    public boolean isSingleSegment() {
        return singleSegment;
    }
}
