/*
 * Enters favorites edit mode by showing the edit bar and setting isEditing, then redraws the rows
 * and syncs the check-all state.
 */
package com.lorrono.baodiantv;

import android.view.View;

class FavoritesEditClickListener implements View.OnClickListener {
   final FavoritesFragment fragment;
   FavoritesEditClickListener(FavoritesFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View v) {
      fragment.showEditBar();
      fragment.isEditing = true;
      fragment.adapter.notifyDataSetChanged();
      fragment.changeCheckAllState();
   }
}
