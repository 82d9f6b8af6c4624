/*
 * Switches every item of the favorites list between checked and unchecked when the check-all
 * switch is tapped, then lets the fragment refresh its check-all state.
 */
package com.lorrono.baodiantv;

import android.view.View;

class FavoritesCheckAllListener implements View.OnClickListener {
   final FavoritesFragment fragment;
   FavoritesCheckAllListener(FavoritesFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View v) {
      String actionCheck = fragment.getResources().getString(R.string.action_check_all);
      // The switch label is the only state kept here: while it reads the check-all text, a tap
      // checks every item and flips the label to un-check-all.
      if(actionCheck.equals(fragment.topActionBar.getText(R.id.tv_check_all_switch))) {
         fragment.topActionBar.setText(R.id.tv_check_all_switch, fragment.getResources().getString(R.string.action_un_check_all));
         fragment.adapter.configCheckMap(true);
      } else {
         fragment.topActionBar.setText(R.id.tv_check_all_switch, actionCheck);
         fragment.adapter.configCheckMap(false);
      }

      fragment.changeCheckAllState();
   }
}
