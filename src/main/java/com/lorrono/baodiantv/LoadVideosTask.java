/*
 * Builds, off the main thread, a map from each video id in OfflineChooseActivity.mInfos to 2 when
 * isVideoDownloaded is true or 1 otherwise. Then, on the main thread, it builds the ChooseAdapter
 * from that map and shows the empty tip when the map is empty.
 */
package com.lorrono.baodiantv;

import android.os.AsyncTask;
import android.view.View;

import com.lorrono.baodiantv.adapter.ChooseAdapter;
import com.lorrono.baodiantv.entity.TomatoVideo;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up which of the series' videos are already in the download list (off the main thread),
 * then shows the episodes to choose.
 */
class LoadVideosTask extends AsyncTask<Void, Void, Map<Integer, Integer>> {
    private final OfflineChooseActivity activity;

    LoadVideosTask(OfflineChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Map<Integer, Integer> doInBackground(Void... params) {
        // Keyed by video id, so two videos with the same id leave one entry. For example, id 7
        // downloaded and id 8 not give {7=2, 8=1}.
        Map<Integer, Integer> chooseMap = new HashMap<Integer, Integer>();
        // Reads the static mInfos from a background thread, so the list must not change while the
        // task runs.
        for (TomatoVideo video : OfflineChooseActivity.mInfos) {
            chooseMap.put(video.getId(), activity.isVideoDownloaded(video) ? 2 : 1);
        }
        return chooseMap;
    }

    @Override
    protected void onPostExecute(Map<Integer, Integer> chooseMap) {
        // The adapter and the views are set here because onPostExecute runs on the main thread.
        activity.chooseAdapter = new ChooseAdapter(activity, OfflineChooseActivity.mInfos, chooseMap);
        activity.listView.setAdapter(activity.chooseAdapter);
        // An empty map means mInfos had no videos, so the no-data tip shows.
        activity.tipNoData.setVisibility(chooseMap.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
