/*
 * Lets the user pick episodes of a series to queue for offline download. onCreate reads the series
 * from the intent and finishes when it is missing. Otherwise it keeps the series' video list in
 * the static mInfos, creates a DownloadManager for database lookups, binds the views and starts
 * LoadVideosTask. The start button checks, in order, that some video is not yet in the download
 * database, that at least one video is selected and that the device is on Wi-Fi. Only then does it
 * queue the selected videos through the service's manager and close.
 */
package com.lorrono.baodiantv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.baodiantv.adapter.ChooseAdapter;
import com.lorrono.baodiantv.util.AppUtils;
import com.lorrono.baodiantv.download.DownloadInfo;
import com.lorrono.baodiantv.download.DownloadManager;
import com.lorrono.baodiantv.download.DownloadService;
import com.lorrono.baodiantv.entity.Serie;
import com.lorrono.baodiantv.entity.TomatoVideo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 下载选择框
 */
public class OfflineChooseActivity extends Activity implements View.OnClickListener {
	ListView listView;
	ChooseAdapter chooseAdapter;
	TextView tipNoData;

	private Serie serie;
	
	/**
	 * 开始下载按钮
	 */
	private TextView startButton;

	/**
	 * 传递过来的剧集视频列表
	 */
	public static ArrayList<TomatoVideo> mInfos;

	private DownloadManager downloader;

	/**
	 * 下载的默认视频质量
	 */
	private String videoQuality = "normal";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_choose);
		serie = getIntent().getParcelableExtra("parcelable_serie_key");

		if (serie == null) {
			finish();
			return;
		}

		if (serie.getVideoList() == null || serie.getVideoList().size() == 0)
			finish();

		// mInfos is static, so it holds the most recently opened series' list for every instance
		// of this screen.
		mInfos = serie.getVideoList();

		downloader = new DownloadManager(ApplicationContext.mContext);

		initViews();

		loadData();

	}

	private void loadData() {
		new LoadVideosTask(this).execute();
	}

	/**
	 * 判断某个视频是否已在下载列表中，查询出错时视为已存在
	 */
	final boolean isVideoDownloaded(TomatoVideo video) {
		DbUtils db = downloader.getDb();
		// With an empty download list this answers false without touching the database.
		if (downloader.getDownloadInfoListCount() == 0)
			return false;
		try {
			DownloadInfo downloadInfo = db.findFirst(Selector.from(DownloadInfo.class).where("video_id", "=", video.getId()));
			return downloadInfo != null;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return true;
	}

	private void initViews() {
		startButton = (TextView) findViewById(R.id.start_btn);
		startButton.setOnClickListener(this);

		tipNoData = (TextView) findViewById(R.id.tip_no_data);

		listView = (ListView) findViewById(R.id.offline_choose_list);
		
		findViewById(R.id.back_btn).setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start_btn://下载
			// This check runs first, so a fully queued series shows the toast even when episodes
			// are selected.
			if (isAllDownloaded()) {
				AppUtils.showToast("已在下载列表");
				return;
			}
			
			if (hasSelectedVideo()) {
				// Off Wi-Fi nothing is queued and the screen stays open so the user can retry.
				if (AppUtils.isWiFi()) {
					startDownload();
					finish();
				} else {
					AppUtils.showToast("请在wifi网络下下载");
				}
			} else {
				AppUtils.showToast("请选择要下载的剧集!");
			}
			break;
		case R.id.back_btn://返回按钮
			finish();
			break;

		default:
			break;
		}
	}

	private void startDownload() {
		// Queuing goes through the service's manager; the field downloader is used only for
		// lookups.
		DownloadManager manager = DownloadService.getDownloadManager(this);
		for (TomatoVideo video : mInfos) {
			// A value of 0 in mChooseMap marks a selected video; with {5:0, 6:1} only video 5 is
			// queued. The containsKey check keeps get from returning null, which the comparison
			// with 0 would fail to unbox.
			if (chooseAdapter.mChooseMap.containsKey(video.getId()) && chooseAdapter.mChooseMap.get(video.getId()) == 0) {
				try {
					// A failed add is only logged, and the loop goes on with the next video.
					manager.addNewDownload(serie, video);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 每个能查询到的视频都已在下载列表中时返回 true，列表为空时也返回 true
	 */
	private Boolean isAllDownloaded() {
		Iterator<TomatoVideo> iterator = mInfos.iterator();

		while (iterator.hasNext()) {
			TomatoVideo video = iterator.next();
			DbUtils db = downloader.getDb();
			try {
				// One query per video; the first video with no record ends the scan with false.
				DownloadInfo downloadInfo = db.findFirst(Selector.from(DownloadInfo.class).where("video_id", "=", video.getId()));
				if (downloadInfo == null) {
					return false;
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		// Reached when every video is queued, mInfos is empty or the lookups threw, so database
		// errors also count as already downloaded.
		return true;
	}

	private Boolean hasSelectedVideo() {
		Iterator<TomatoVideo> iterator = mInfos.iterator();
		while (iterator.hasNext()) {
			TomatoVideo video = iterator.next();
			// This uses the same selection rule as startDownload, so true means startDownload will
			// try at least one add.
			if (chooseAdapter.mChooseMap.containsKey(video.getId()))
				if (chooseAdapter.mChooseMap.get(video.getId()) == 0)
					return true;
		}

		return false;
	}

}
