/*
 * Handles three broadcasts for OfflineFragment. The refresh action needs an existing adapter and
 * an available network. It then re-reads every download from the download service, groups the
 * downloads and gives the adapter only the group whose key equals the fragment's serieId. Without
 * a network, the refresh only redraws. The two live actions either hide the banner, or show it,
 * rebuild liveInfo from the extras and schedule a hide five seconds later.
 */
package com.lorrono.baodiantv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorrono.baodiantv.util.Logger;
import com.lorrono.baodiantv.util.AppUtils;
import com.lorrono.baodiantv.download.DownloadInfo;
import com.lorrono.baodiantv.download.DownloadService;
import com.lorrono.baodiantv.entity.LiveInfo;
import com.lorrono.baodiantv.entity.LiveUser;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OfflineFragmentReceiver extends BroadcastReceiver {
    final OfflineFragment fragment;
    // One handler, so a newer START_LIVE drops the older banner's pending hide.
    private final Handler hiddenHandler = new Handler();

    OfflineFragmentReceiver(OfflineFragment offlineFragment) {
        fragment = offlineFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The refresh check is constant-first, but the live branches call equals on the action, so
        // a null action reaches them and throws.
        String action = intent.getAction();
        if ("com.lorrono.baodiantv.REFRESH_OFFLINE_UI".equals(action)) {
            Logger.v("OfflineFragment", "refresh---------");
            if (fragment.adapter != null) {
                // Grouping runs only while online. When offline, the block below redraws with the
                // adapter's existing data.
                if (AppUtils.isNetworkAvailable()) {
                    // The context and download manager are fetched again on every refresh and
                    // stored back on the fragment. getActivity() returns null once the fragment is
                    // detached, which would throw here.
                    fragment.context = fragment.getActivity().getApplicationContext();
                    fragment.downloadManager = DownloadService.getDownloadManager(fragment.context);
                    List<DownloadInfo> downloadInfoList = fragment.downloadManager.getDownloadInfoList();
                    List<Integer> list = new ArrayList<Integer>();
                    Map<Integer, List<DownloadInfo>> dataMaps = new HashMap<Integer, List<DownloadInfo>>();
                    // Every download not in SUCCESS state goes into one bucket under key -1, which
                    // is inserted at the front of the key list. Finished downloads are bucketed by
                    // series id in first-seen order. For example, [running s5, done s3, done s5]
                    // gives keys [-1, 3, 5].
                    for (int i = 0; i < downloadInfoList.size(); i++) {
                        if (downloadInfoList.get(i).getState() != HttpHandler.State.SUCCESS) {
                            if (!list.contains(-1)) {
                                list.add(0, -1);
                                dataMaps.put(-1, new ArrayList<DownloadInfo>());
                                dataMaps.get(-1).add(downloadInfoList.get(i));
                            } else {
                                dataMaps.get(-1).add(downloadInfoList.get(i));
                            }

                        } else {
                            if (!list.contains(downloadInfoList.get(i).getSerie_id())) {
                                list.add(downloadInfoList.get(i).getSerie_id());
                                dataMaps.put(downloadInfoList.get(i).getSerie_id(), new ArrayList<DownloadInfo>());
                                dataMaps.get(downloadInfoList.get(i).getSerie_id()).add(downloadInfoList.get(i));
                            } else {
                                dataMaps.get(downloadInfoList.get(i).getSerie_id()).add(downloadInfoList.get(i));
                            }
                        }
                    }
                    // Only the group whose key equals fragment.serieId reaches the adapter, so a
                    // serieId of -1 selects the unfinished downloads. A key with no downloads
                    // makes setData receive null.
                    List<DownloadInfo> items = dataMaps.get(fragment.serieId);
                    fragment.adapter.setData(items);
                    fragment.adapter.notifyDataSetChanged();
                }
            }
            if (fragment.adapter != null) {
                if (!AppUtils.isNetworkAvailable()) {
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        }else if(action.equals("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND")){
            fragment.liveRemindLayout.setVisibility(View.GONE);
        }else if(action.equals("com.lorrono.baodiantv.START_LIVE")){
            fragment.liveRemindLayout.setVisibility(View.VISIBLE);
            fragment.liveRemindHost.setText(intent.getStringExtra("the_host_name"));
            fragment.liveInfo = new LiveInfo();
            fragment.liveInfo.setCid(intent.getStringExtra("live_cid"));
            // serie_id must be a decimal integer string. Otherwise Integer.valueOf throws after
            // the banner is already shown.
            fragment.liveInfo.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
            fragment.liveInfo.setIamgeUrl(intent.getStringExtra("default_image"));
            fragment.liveInfo.setLikes(intent.getStringExtra("likes"));
            fragment.liveInfo.setViewers(intent.getStringExtra("viewers"));
            fragment.liveInfo.setStatus(intent.getStringExtra("live_status"));
            fragment.liveInfo.setTitle(intent.getStringExtra("title"));
            LiveUser user = new LiveUser();
            user.setUserId(intent.getStringExtra("the_host_id"));
            user.setUserName(intent.getStringExtra("the_host_name"));
            user.setUserImage(intent.getStringExtra("the_host_avatar"));
            fragment.liveInfo.setUser(user);
            // 5秒钟以后提示消失
            hiddenHandler.removeCallbacksAndMessages(null);
            // Clearing the handler first leaves exactly one pending hide, due 5000 ms after this
            // broadcast.
            hiddenHandler.postDelayed(new OfflineFragmentHideRemindTask(OfflineFragmentReceiver.this),5 * 1000);
        }
    }
}
