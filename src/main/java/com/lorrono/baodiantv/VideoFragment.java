/*
 * newInstance packs the series id, the video and a start percent into the arguments. onCreate
 * reads them back and writes the history row once, and onCreateView picks the play path and seeks
 * once the player is prepared. History rows are keyed by video id, so reopening a video updates
 * its row instead of adding one. The broadcast tells listeners to reload. The back button removes
 * the fragment whether or not it sits on the back stack.
 */
package com.lorrono.baodiantv;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lorrono.baodiantv.download.DownloadInfo;
import com.lorrono.baodiantv.download.DownloadService;
import com.lorrono.baodiantv.entity.LocalHistoryVideo;
import com.lorrono.baodiantv.entity.TomatoVideo;
import com.lorrono.baodiantv.entity.VideoSource;
import com.lorrono.baodiantv.util.DatabaseManager;

/**
 * Plays one video of a series from startPercent on: the downloaded file when there is one, else
 * its first source. Opening it records it in the local history (newest first) and sends
 * saveToLocalHistory.
 */
public class VideoFragment extends Fragment implements View.OnClickListener {
    private TomatoVideo video;
    private int serieId;
    private int startPercent;

    /**
     * The argument keys must match the ones read in onCreate; unlike constructor fields, arguments
     * survive the fragment being recreated.
     */
    public static VideoFragment newInstance(int serieId, TomatoVideo video, int startPercent) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("serieId", serieId);
        bundle.putSerializable("video", video);
        bundle.putInt("startPercent", startPercent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serieId = getArguments().getInt("serieId");
        video = (TomatoVideo) getArguments().getSerializable("video");
        startPercent = getArguments().getInt("startPercent");
        // Called here rather than in onCreateView, which runs again whenever the view is rebuilt
        // (for example on return from the back stack), so one opening writes the history once.
        saveToLocalHistory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        ((TextView) rootView.findViewById(R.id.video_title)).setText(video.getTitle());
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        // The first source's direct URL is the default; the video's source list must hold at least
        // one entry.
        VideoSource source = video.getVideoSourceList().get(0);
        String playPath = source.getDirect_url();
        try {
            DownloadInfo info = DownloadService.getDownloadManager(getActivity()).getDb()
                    .findFirst(Selector.from(DownloadInfo.class).where("video_id", "=", video.getId()));
            // Only a finished download replaces the stream; a missing row, an unfinished download
            // or a database error keeps the direct URL.
            if (info != null && info.getState() == HttpHandler.State.SUCCESS) {
                playPath = info.getFileSavePath();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        VideoView videoView = (VideoView) rootView.findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // Seeks by a share of the length: a 600000 ms video with startPercent 25 starts at
                // 150000 ms, and 0 starts at the beginning.
                player.seekTo(player.getDuration() * startPercent / 100);
            }
        });
        videoView.setVideoPath(playPath);
        videoView.start();
        return rootView;
    }

    private void saveToLocalHistory() {
        DbUtils db = DatabaseManager.getInstance().getLocalHistoryDb();
        try {
            // Reusing the row found by vid makes saveOrUpdate update it rather than insert a
            // second row for the same video.
            LocalHistoryVideo history = db.findFirst(Selector.from(LocalHistoryVideo.class).where("vid", "=", video.getId()));
            if (history == null) {
                history = new LocalHistoryVideo();
            }
            VideoSource source = video.getVideoSourceList().get(0);
            history.setVid(video.getId());
            history.setSerieId(serieId);
            history.setSerie_title(video.getTitle());
            history.setVideo_title(video.getTitle());
            history.setVideoNumber(video.getNumber());
            history.setSubtitlesCount(video.getSubtitlesCount());
            history.setImageurls_url(video.getImageurls() == null ? null : video.getImageurls().getUrl());
            history.setSource_url(source.getSource_url());
            history.setDirect_url(source.getDirect_url());
            history.setProvider(source.getProvider());
            history.setPercent(startPercent);
            // Stamped on every opening, including reopenings of a video that already has a row.
            history.setCurrentTimeMillis(System.currentTimeMillis());
            db.saveOrUpdate(history);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Sent even when the database write failed, so listeners reload whatever is stored.
        ApplicationContext.mContext.sendBroadcast(new Intent("com.lorrono.baodiantv.saveToLocalHistory"));
    }

    /** Leaves the page: pops its back stack entry, or removes it where it was put without one (offline page). */
    @Override
    public void onClick(View v) {
        FragmentManager manager = getFragmentManager();
        manager.popBackStackImmediate();
        // popBackStackImmediate runs the pop before it returns, so isAdded already reflects
        // whether the pop took this fragment away.
        if (isAdded()) {
            manager.beginTransaction().remove(this).commit();
        }
    }
}
