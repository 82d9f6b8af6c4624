/*
 * Enters history edit mode by showing the edit bar and turning checkboxes on, then redraws the
 * rows so they appear and syncs the check-all state.
 */
package com.lorrono.baodiantv;

import android.view.View;

class EditClickListener implements View.OnClickListener {
   final HistoryFragment fragment;
   EditClickListener(HistoryFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View view) {
      fragment.showEditBar();
      fragment.showCheckBox = true;
      fragment.adapter.notifyDataSetChanged();
      fragment.changeCheckAllState();
   }
}
