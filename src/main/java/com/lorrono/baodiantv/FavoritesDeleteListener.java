/*
 * Deletes the checked favorites when the delete button is tapped; with nothing checked it only
 * shows a toast.
 */
package com.lorrono.baodiantv;

import android.view.View;

import com.lorrono.baodiantv.util.AppUtils;

class FavoritesDeleteListener implements View.OnClickListener {
   final FavoritesFragment fragment;
   FavoritesDeleteListener(FavoritesFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View delBtn) {
      int count = fragment.getCheckedCount();
      if (count == 0) {
         AppUtils.showToast("选中了0个视频");
      } else {
         fragment.adapter.deleteCheckedItem();
         // Once no favorites remain, isEditing is cleared and the edit bar hidden, so no edit
         // controls stay over an empty list.
         if(fragment.adapter.getCount() == 0) {
            fragment.isEditing = false;
            fragment.hideEditBar();
            fragment.adapter.notifyDataSetChanged();
         }
      }
   }
}
