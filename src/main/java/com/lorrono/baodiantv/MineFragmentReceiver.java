/*
 * Routes four app broadcast actions into MineFragment. A finished download refreshes the downloads
 * and the counts, and noneItem shows the empty state. deleteItem clears the selection and
 * refreshes the edit state, and isShowBottomEdit locks or unlocks the pager.
 */
package com.lorrono.baodiantv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MineFragmentReceiver extends BroadcastReceiver {
    final MineFragment fragment;

    MineFragmentReceiver(MineFragment mineFragment) {
        fragment = mineFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each action is compared constant-first, so a null action matches no branch and does not
        // throw.
        String action = intent.getAction();
        if ("com.lorrono.baodiantv.downloadCompleted".equals(action)) {
            fragment.refreshDownloads();
            fragment.refreshCounts();
        } else if ("com.lorrono.baodiantv.noneItem".equals(action)) {
            fragment.showNoneItem();
        } else if ("com.lorrono.baodiantv.deleteItem".equals(action)) {
            fragment.clearSelection();
            fragment.refreshEditState();
        }else if("com.lorrono.baodiantv.isShowBottomEdit".equals(action)){
            // While the bottom edit bar is shown, the pager can neither scroll nor change item. A
            // missing extra counts as false and unlocks it.
            if(intent.getBooleanExtra("isShowBottomEdit",false)){
                fragment.isBottomEditShown=true;
                fragment.pager.setCanScroll(false);
                fragment.pager.setCanChangeItem(false);
            }else{
                fragment.isBottomEditShown=false;
                fragment.pager.setCanScroll(true);
                fragment.pager.setCanChangeItem(true);
            }
        }
    }
}
