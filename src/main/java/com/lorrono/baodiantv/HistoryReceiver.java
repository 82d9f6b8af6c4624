/*
 * Reloads the history list on app broadcasts: login success clears checks and reloads, logout
 * success also hides the footer and empties the shown list first, and a save-to-local-history
 * broadcast only reloads.
 */
package com.lorrono.baodiantv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class HistoryReceiver extends BroadcastReceiver {
   final HistoryFragment fragment;
   HistoryReceiver(HistoryFragment fragment) {
      this.fragment = fragment;
   }

   public void onReceive(Context context, Intent intent) {
      // Broadcasts that arrive while the fragment is not attached are ignored.
      if(fragment.isAdded()) {
         String action = intent.getAction();
         if("com.lorrono.baodiantv.loginSuccess".equals(action)) { //成功登录后刷新界面
            fragment.adapter.isCheckedMap.clear();
            fragment.loadData(false, false, true);  //重新拉取数据

         } else if("com.lorrono.baodiantv.logoutSuccess".equals(action)) { // 退出登录成功
            fragment.adapter.isCheckedMap.clear();
            View footView = fragment.historyListView.findViewWithTag("footview");
            if(footView != null) {
               footView.setVisibility(View.GONE);
            }
            // The adapter is given the emptied list before the reload, so the previous rows leave
            // the screen at once.
            fragment.dataList.clear();
            fragment.adapter.setInfos(fragment.dataList);
            fragment.loadData(false, false, true);
         }  else if("com.lorrono.baodiantv.saveToLocalHistory".equals(action)) {
            fragment.loadData(false, false, true);
         }
      }

   }
}
