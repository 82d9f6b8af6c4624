/*
 * Leaves history edit mode: hides the edit bar, turns checkboxes off and clears every check
 * through configCheckMap(false).
 */
package com.lorrono.baodiantv;

import android.view.View;

class EditDoneListener implements View.OnClickListener {
   private final HistoryFragment fragment;
   EditDoneListener(HistoryFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View v) {
      fragment.hideEditBar();
      fragment.showCheckBox = false;
      fragment.adapter.configCheckMap(false);
   }
}
