/*
 * Refreshes the favorites screen on app broadcasts: login success clears checks and calls
 * refreshOnLogin, logout success clears checks, hides the list footer and reloads, and a
 * save-to-favorites broadcast only reloads.
 */
package com.lorrono.baodiantv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class FavoritesReceiver extends BroadcastReceiver {
   final FavoritesFragment fragment;
   FavoritesReceiver(FavoritesFragment fragment) {
      this.fragment = fragment;
   }

   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if("com.lorrono.baodiantv.loginSuccess".equals(action)) { //成功登录后刷新界面
         // Checks are cleared first so none carry over to the list that is reloaded.
         fragment.adapter.isCheckedMap.clear();
         fragment.refreshOnLogin();
      } else if("com.lorrono.baodiantv.logoutSuccess".equals(action)) { // 退出登录成功
         fragment.adapter.isCheckedMap.clear();
         // The footer is looked up by its footview tag and may be absent, hence the null check.
         View footView = fragment.listView.findViewWithTag("footview");
         if(footView != null) {
            footView.setVisibility(View.GONE);
         }
         fragment.loadData();
      } else if("com.lorrono.baodiantv.saveToFavorites".equals(action)) {
         fragment.loadData();
      }
   }
}
