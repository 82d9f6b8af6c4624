/*
 * Deletes the checked groups from the offline download list. checkMap holds check flags by list
 * position, keyList holds the group keys in list order, and itemMap is keyed by those keys. Each
 * checked group has its downloads deleted one by one, and then its key, its itemMap entry and its
 * check flag are removed. Afterwards configCheckMap(false) is called, edit mode ends if no groups
 * remain, and message 1 goes to the fragment's handler.
 */
package com.lorrono.baodiantv;

import com.lorrono.baodiantv.download.DownloadInfo;

class OfflineRemoveCheckedRunnable implements Runnable {
    final OfflineListDeleteClickListener owner;

    OfflineRemoveCheckedRunnable(OfflineListDeleteClickListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        // The count is taken once before the loop, so positions 0 to count-1 are each visited once
        // while entries are removed.
        int checkCount = owner.fragment.adapter.checkMap.keySet().size();
        int removedCount = 0;
        for (int i = 0; i < checkCount; i++) {

            // A position with no flag is skipped, and so is a position whose flag is false.
            if (owner.fragment.adapter.checkMap.get(i) != null) {
                if (owner.fragment.adapter.checkMap.get(i)) {
                    if (owner.fragment.adapter.keyList.size() > 0) {
                        // Every earlier removal shifts later groups down by one, so the original
                        // position i is read at i - removedCount. For example, i = 3 after two
                        // removals reads position 1.
                        for (int k = 0; k < owner.fragment.adapter.getItem(i - removedCount).size(); k++) {
                            DownloadInfo item = owner.fragment.adapter.getItem(i - removedCount).get(k);
                            owner.fragment.adapter.deleteOneItem(item);
                        }
                        // The key is read before the list removal, because removing first would
                        // move the next group's key into this position.
                        int removedKey = owner.fragment.adapter.keyList.get(i - removedCount);
                        owner.fragment.adapter.keyList.remove(i - removedCount);
                        owner.fragment.adapter.itemMap.remove(Integer.valueOf(removedKey));
                        owner.fragment.adapter.checkMap.remove(Integer.valueOf(i - removedCount));

                        removedCount++;
                    }

                }
            }
        }

        owner.fragment.adapter.configCheckMap(false);

        // Once no groups are left, edit mode ends, the edit layout is hidden and the empty list is
        // redrawn.
        if (owner.fragment.adapter.getCount() == 0) {
            owner.fragment.isEditMode = false;
            owner.fragment.hideEditLayout();
            owner.fragment.adapter.notifyDataSetChanged();
        }

        owner.fragment.handler.sendEmptyMessage(1);
    }
}
