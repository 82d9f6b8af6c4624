/*
 * Keeps the list of offline videos in memory and in an xUtils database, and runs each download
 * through HttpUtils. The constructor loads the saved records, resets unfinished ones and
 * broadcasts that loading is done. addNewDownload builds a record from a series and a video, saves
 * it and starts it, while stop, resume and remove change a record and broadcast. Every download
 * event passes through ProxyCallBack, which writes the state to the record and the database and
 * tracks the current download before it forwards the event to the screen's callback.
 */
package com.lorrono.baodiantv.download;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lorrono.baodiantv.ApplicationContext;
import com.lorrono.baodiantv.entity.Serie;
import com.lorrono.baodiantv.entity.TomatoVideo;
import com.lorrono.baodiantv.entity.VideoSource;
import com.lorrono.baodiantv.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline videos: stored in the "download.db" database, downloaded over HTTP, with the
 * broadcasts the offline screens refresh on. A finished video is added to the "first_comp_ids"
 * preference and flagged new (a preference named by its id) until it is first opened.
 */
public class DownloadManager {
    private final Context context;
    private final DbUtils db;
    private final HttpUtils httpUtils = new HttpUtils();
    private List<DownloadInfo> downloadInfoList;
    private DownloadInfo currentDownload;

    public DownloadManager(Context context) {
        // The application context is kept, so the manager can outlive the screen that built it
        // without holding an activity.
        this.context = context.getApplicationContext();
        db = DbUtils.create(this.context, "download.db");
        try {
            downloadInfoList = db.findAll(Selector.from(DownloadInfo.class));
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
            // A failed read starts from an empty list rather than leaving it null, so the list and
            // count getters still work.
            downloadInfoList = new ArrayList<DownloadInfo>();
        }
        // A download left unfinished by an earlier run has nothing behind it: it shows as paused.
        for (DownloadInfo info : downloadInfoList) {
            if (info.getState() != HttpHandler.State.SUCCESS && info.getState() != HttpHandler.State.FAILURE) {
                info.setState(HttpHandler.State.CANCELLED);
            }
        }
        send("FIND_ALL_DOWNLOAD_INFO_COMPLETE");
    }

    private void send(String action) {
        // For example, send("REFRESH_OFFLINE_UI") broadcasts the action
        // "com.lorrono.baodiantv.REFRESH_OFFLINE_UI".
        context.sendBroadcast(new Intent("com.lorrono.baodiantv." + action));
    }

    public DbUtils getDb() {
        return db;
    }

    public List<DownloadInfo> getDownloadInfoList() {
        // The live list itself is returned, so records the manager adds or removes show in it at
        // once.
        return downloadInfoList;
    }

    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    public void setCurrentDownload(DownloadInfo currentDownload) {
        this.currentDownload = currentDownload;
    }

    /** Queues the video of the series, saved under the chosen cache root (SD card or phone). */
    public void addNewDownload(Serie serie, TomatoVideo video) throws DbException {
        // Only the first source is downloaded; a video with no sources throws
        // IndexOutOfBoundsException before anything is saved.
        VideoSource source = video.getVideoSourceList().get(0);
        List<String> sdCards = AppUtils.getExtSDCardPath();
        // The SD card is used only when the choose_cache_url preference is true and at least one
        // card path was found; otherwise the app's files directory is used.
        String root = ApplicationContext.sharepre.getBoolean("choose_cache_url", false) && sdCards.size() > 0
                ? sdCards.get(0) : context.getFilesDir().getPath();
        DownloadInfo info = new DownloadInfo();
        info.setSerie_id(serie.getId());
        info.setSerie_title(serie.getTitle());
        info.setVideo_id(video.getId());
        info.setVideo_title(video.getTitle());
        info.setVideo_number(video.getNumber());
        info.setVideo_img_url(video.getImageurls() == null ? null : video.getImageurls().getUrl());
        info.setDirect_url(source.getDirect_url());
        info.setProvider(source.getProvider());
        info.setSource_url(source.getSource_url());
        info.setDownloadUrl(source.getDirect_url());
        // For example, video id 42 under root R saves to R/offline/42.mp4, so a second download of
        // the same video uses the same file.
        info.setFileSavePath(new File(root, "offline/" + video.getId() + ".mp4").getPath());
        info.setState(HttpHandler.State.WAITING);
        // saveBindingId writes the row and binds its generated id to the record, so the
        // saveOrUpdate calls that follow update this row instead of adding a new one.
        db.saveBindingId(info);
        downloadInfoList.add(info);
        // Started without a screen callback; a screen can attach one later through
        // ProxyCallBack.setBaseCallBack.
        start(info, null);
        send("PRE_DOWNLOAD_COMPLETE");
    }

    private void start(DownloadInfo info, RequestCallBack<File> callBack) throws DbException {
        info.setState(HttpHandler.State.WAITING);
        // Each start makes a new ProxyCallBack, so events from an earlier handler of the same
        // record fail the identity check in update; the true argument asks HttpUtils to resume
        // from the bytes already in the file.
        info.setHandler(httpUtils.download(info.getDownloadUrl(), info.getFileSavePath(), true,
                new ProxyCallBack(info, callBack)));
        db.saveOrUpdate(info);
    }

    public void resumeDownload(DownloadInfo info, RequestCallBack<File> callBack) throws DbException {
        // Resuming replaces the record's handler, so any events still coming from the old handler
        // are dropped by ProxyCallBack.update.
        start(info, callBack);
        send("DOWNLOAD_STATE_CHANGED");
    }

    public void stopDownload(DownloadInfo info) throws DbException {
        HttpHandler<File> handler = info.getHandler();
        // The handler stays on the record, so its cancel event still passes the check in update
        // and reaches the screen's callback.
        info.setState(HttpHandler.State.CANCELLED);
        if (handler != null) {
            handler.cancel();
        }
        db.saveOrUpdate(info);
        send("DOWNLOAD_STATE_CHANGED");
    }

    /** Stops the download, forgets it and deletes its file. */
    public void removeDownload(DownloadInfo info) throws DbException {
        HttpHandler<File> handler = info.getHandler();
        // The handler is cleared before cancel, so the cancel event fails the check in update, and
        // no saveOrUpdate can write the deleted row back.
        info.setHandler(null);
        if (handler != null) {
            handler.cancel();
        }
        db.delete(info);
        downloadInfoList.remove(info);
        // File.delete returns false rather than throwing when the file is missing, so removing a
        // download that never wrote anything does not fail.
        new File(info.getFileSavePath()).delete();
        send("REFRESH_OFFLINE_UI");
    }

    /**
     * Keeps the DownloadInfo and its row in step with the download, then hands each event on to the
     * screen's callback (the base), which carries the user tag. Events of a handler the info no
     * longer holds (removed, or resumed by a newer one) are dropped.
     */
    public class ProxyCallBack extends RequestCallBack<File> {
        private final DownloadInfo downloadInfo;
        /**
         * Null for downloads started by addNewDownload; every forward below checks for null first.
         */
        private RequestCallBack<File> baseCallBack;

        ProxyCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        /**
         * The tag lives on the screen's callback, so without one it reads as null and writes are
         * dropped.
         */
        @Override
        public Object getUserTag() {
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null) {
                baseCallBack.setUserTag(userTag);
            }
        }

        /**
         * Returns false and changes nothing when the record's handler is null or belongs to
         * another ProxyCallBack; otherwise it stores the state and saves the row, logging a
         * database error instead of throwing.
         */
        private boolean update(HttpHandler.State state) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler == null || handler.getRequestCallBack() != this) {
                return false;
            }
            downloadInfo.setState(state);
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            return true;
        }

        @Override
        public void onStart() {
            if (update(HttpHandler.State.STARTED)) {
                // Marks this record as the one running; onSuccess clears it again.
                currentDownload = downloadInfo;
                send("DOWNLOAD_STATE_CHANGED");
                if (baseCallBack != null) {
                    baseCallBack.onStart();
                }
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Length and progress are set before update, so the row that update saves carries
            // them.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            if (update(HttpHandler.State.LOADING) && baseCallBack != null) {
                baseCallBack.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (update(HttpHandler.State.SUCCESS)) {
                // For example, video id 42 turns a first_comp_ids of "7," into "7,42," and sets
                // the boolean preference "42" to true.
                String id = "" + downloadInfo.getVideo_id();
                ApplicationContext.sharepre.edit()
                        .putString("first_comp_ids", ApplicationContext.sharepre.getString("first_comp_ids", "") + id + ",")
                        .putBoolean(id, true).commit();
                // Cleared only if this record is still the current one, so a download started
                // later stays current.
                if (currentDownload == downloadInfo) {
                    currentDownload = null;
                }
                // Two broadcasts: one announces the finished download, and the other tells the
                // offline screens to redraw.
                send("downloadCompleted");
                send("REFRESH_OFFLINE_UI");
                if (baseCallBack != null) {
                    baseCallBack.onSuccess(responseInfo);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if (update(HttpHandler.State.FAILURE)) {
                send("DOWNLOAD_STATE_CHANGED");
                if (baseCallBack != null) {
                    baseCallBack.onFailure(error, msg);
                }
            }
        }

        @Override
        public void onCancelled() {
            // Reached after stopDownload's cancel, which keeps the handler; the cancel in
            // removeDownload is dropped here because that method clears the handler first.
            if (update(HttpHandler.State.CANCELLED)) {
                send("DOWNLOAD_STATE_CHANGED");
                if (baseCallBack != null) {
                    baseCallBack.onCancelled();
                }
            }
        }
    }
}
