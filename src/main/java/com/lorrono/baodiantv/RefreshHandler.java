/*
 * Connects pull-to-refresh on the history screen to loadData(false, false, true).
 */
package com.lorrono.baodiantv;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class RefreshHandler implements PtrHandler {
   final HistoryFragment fragment;

   RefreshHandler(HistoryFragment fragment) {
      this.fragment = fragment;
   }

   public void onRefreshBegin(PtrFrameLayout frame) {
      fragment.loadData(false, false, true);
      // refreshComplete is called as soon as loadData returns, so the header closes without
      // waiting for any later result.
      fragment.ptrFrame.refreshComplete();
   }

   /**
    * A pull is allowed only when the library's default check finds the content scrolled to its
    * top.
    */
   public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
      return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
   }
}
