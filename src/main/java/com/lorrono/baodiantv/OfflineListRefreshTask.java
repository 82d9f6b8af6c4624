/*
 * Rebuilds OfflineListFragment's grouped download list. It hides the no-data tip and fetches every
 * download from the download service. It then sets the empty state by whether that list has
 * entries and groups the downloads by key. Finally it hands the ordered key list and the groups to
 * the adapter and redraws.
 */
package com.lorrono.baodiantv;

import android.content.Context;
import android.view.View;

import com.lorrono.baodiantv.download.DownloadInfo;
import com.lorrono.baodiantv.download.DownloadService;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OfflineListRefreshTask implements Runnable {
    /**
     * Context taken from the broadcast that scheduled this task; it is used to look up the
     * download manager.
     */
    final Context context;
    final OfflineListFragmentReceiver receiver;

    OfflineListRefreshTask(OfflineListFragmentReceiver offlineListFragmentReceiver, Context context) {
        receiver = offlineListFragmentReceiver;
        this.context = context;
    }

    @Override
    public void run() {
        receiver.fragment.noDataTip.setVisibility(View.GONE);
        receiver.fragment.downloadManager = DownloadService.getDownloadManager(context);
        List<DownloadInfo> downloadInfoList = receiver.fragment.downloadManager.getDownloadInfoList();
        if (downloadInfoList.isEmpty()) {
            receiver.fragment.updateEmptyState(View.VISIBLE);
        } else {
            receiver.fragment.updateEmptyState(View.GONE);
        }
        List<Integer> list = new ArrayList<Integer>();
        Map<Integer, List<DownloadInfo>> dataMaps = new HashMap<Integer, List<DownloadInfo>>();
        // Unfinished downloads share key -1, which is inserted at the front of the key list.
        // Finished downloads are keyed by series id in first-seen order. For example, [done s2,
        // failed s7, done s2] gives keys [-1, 2], with group 2 holding two items.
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
        // The grouping is stored on the fragment and also passed to the adapter together with the
        // key list built above.
        receiver.fragment.groupedItems = dataMaps;
        receiver.fragment.adapter.setData(list, dataMaps);
        receiver.fragment.adapter.notifyDataSetChanged();
    }
}
