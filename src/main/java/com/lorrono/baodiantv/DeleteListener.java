/*
 * Deletes the checked history items when the delete button is tapped; with nothing checked it only
 * shows a toast.
 */
package com.lorrono.baodiantv;

import android.view.View;

import com.lorrono.baodiantv.util.AppUtils;

class DeleteListener implements View.OnClickListener {
   final HistoryFragment fragment;
   DeleteListener(HistoryFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View v) {
      int count = fragment.getCheckedCount();
      if (count == 0) {
         AppUtils.showToast("选中了0个视频");
      } else {
         fragment.adapter.deleteCheckedItem();
         // Once the list is empty, edit mode is left, so no edit bar or checkboxes stay over an
         // empty list.
         if(fragment.adapter.getCount() == 0) {
            fragment.showCheckBox = false;
            fragment.hideEditBar();
            fragment.adapter.notifyDataSetChanged();
         }
      }
   }
}
