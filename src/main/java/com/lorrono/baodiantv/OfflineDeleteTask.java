/*
 * Removes every checked download from the offline adapter, both through deleteDownload and from
 * its item list. It then rebuilds the check map so every remaining row is unchecked, redraws the
 * list and leaves edit mode when nothing is left. Finally it sends message 1 to the fragment's
 * handler and shows the empty tip if the list is empty.
 */
package com.lorrono.baodiantv;

import android.view.View;

import com.lorrono.baodiantv.download.DownloadInfo;

class OfflineDeleteTask implements Runnable {
    final OfflineDeleteClickListener listener;

    OfflineDeleteTask(OfflineDeleteClickListener offlineDeleteClickListener) {
        listener = offlineDeleteClickListener;
    }

    @Override
    public void run() {
        // The loop bound is the number of map keys, and those keys are read as row positions
        // 0..size-1 from before any deletion.
        int size = listener.fragment.adapter.checkedMap.keySet().size();
        int del = 0;
        for (int i = 0; i < size; i++) {
            if (listener.fragment.adapter.checkedMap.get(i) != null && listener.fragment.adapter.checkedMap.get(i)) {
                if (listener.fragment.adapter.items != null && listener.fragment.adapter.items.size() > 0 && i - del < listener.fragment.adapter.items.size()) {
                    // del counts rows already removed, so original position i now sits at i - del.
                    // For example, with rows 0 and 2 checked, row 0 is removed at index 0, and row
                    // 2 is then found at index 1.
                    DownloadInfo downloadInfo = listener.fragment.adapter.getItem(i - del);
                    listener.fragment.adapter.deleteDownload(downloadInfo);
                    listener.fragment.adapter.items.remove(i - del);
                    listener.fragment.adapter.checkedMap.remove(i);
                    del++;
                }
            }
        }
        // Indices have shifted, so the map is rebuilt from nothing with one false entry per
        // remaining item.
        listener.fragment.adapter.checkedMap.clear();
        if (listener.fragment.adapter.items != null) {
            for (int i = 0; i < listener.fragment.adapter.items.size(); i++) {
                listener.fragment.adapter.checkedMap.put(i, false);
            }
        }
        listener.fragment.changeCheckAllState();
        listener.fragment.adapter.notifyDataSetChanged();
        if (listener.fragment.adapter.getCount() == 0) {
            listener.fragment.isEditMode = false;
            listener.fragment.hideEditMode();
            listener.fragment.adapter.notifyDataSetChanged();
        }
        // Message 1 is sent whether or not anything was deleted. It pairs with the message 0 sent
        // before this task was posted.
        listener.fragment.handler.sendEmptyMessage(1);
        if (listener.fragment.adapter.items != null && listener.fragment.adapter.items.size() == 0) {
            listener.fragment.noDataTip.setVisibility(View.VISIBLE);
            listener.fragment.noDataTip.setText("暂无数据");
            listener.fragment.menuEditIcon.setVisibility(View.GONE);
        }
    }
}
