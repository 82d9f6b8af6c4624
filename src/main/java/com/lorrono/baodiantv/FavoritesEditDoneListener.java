/*
 * Leaves favorites edit mode: hides the edit bar, clears isEditing and unchecks every item through
 * configCheckMap(false).
 */
package com.lorrono.baodiantv;

import android.view.View;

class FavoritesEditDoneListener implements View.OnClickListener {
   final FavoritesFragment fragment;
   FavoritesEditDoneListener(FavoritesFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View v) {
      fragment.hideEditBar();
      fragment.isEditing = false;
      fragment.adapter.configCheckMap(false);
   }
}
