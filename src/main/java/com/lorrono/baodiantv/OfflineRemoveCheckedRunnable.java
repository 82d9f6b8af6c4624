package com.lorrono.baodiantv;

import com.lorrono.baodiantv.download.DownloadInfo;

/**
 * Deletes every checked group of downloads from the offline list, then leaves edit mode if the
 * list has become empty.
 */
class OfflineRemoveCheckedRunnable implements Runnable {
    final OfflineListDeleteClickListener owner;

    OfflineRemoveCheckedRunnable(OfflineListDeleteClickListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        // The count is taken once, before any removal, so the loop runs over the original
        // positions even as entries are removed.
        int temp_count = owner.fragment.adapter.checkMap.keySet().size();
        int removedCby = 0;
        for (int i = 0; i < temp_count; i++) {

            if (owner.fragment.adapter.checkMap.get(i) != null) {
                Boolean temp = owner.fragment.adapter.checkMap.get(i);
                if (temp) {
                    if (owner.fragment.adapter.keyList.size() > 0) {
                        // Every earlier removal shifts later groups down by one, so the original
                        // position i is read at i - removedCby. For example, i = 3 after two
                        // removals reads position 1.
                        for (int k = 0; k < owner.fragment.adapter.getItem(i - removedCby).size(); k++) {
                            DownloadInfo item = (DownloadInfo) owner.fragment.adapter.getItem(i - removedCby).get(k);
                            owner.fragment.adapter.deleteOneItem(item);
                        }
                        int removeIndex = owner.fragment.adapter.keyList.get(i - removedCby);
                        owner.fragment.adapter.keyList.remove(i - removedCby);
                        owner.fragment.adapter.itemMap.remove(Integer.valueOf(removeIndex));
                        owner.fragment.adapter.checkMap.remove(Integer.valueOf(i - removedCby));

                        removedCby++;
                    }

                }
            }
        }

        owner.fragment.adapter.configCheckMap(false);

        if (owner.fragment.adapter.getCount() == 0) {
            owner.fragment.isEditMode = false;
            owner.fragment.hideEditLayout();
            owner.fragment.adapter.notifyDataSetChanged();
        }

        // Message 1 is sent whether or not anything was removed.
        owner.fragment.handler.sendEmptyMessage(1);
    }
}
