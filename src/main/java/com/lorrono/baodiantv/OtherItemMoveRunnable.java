/*
 * Starts the flight of a tapped item from otherGrid toward userGrid. It reads the window position
 * of userGrid's child at getLastVisiblePosition as the end point. It then marks the item removed
 * in otherAdapter and starts the move animation from startLocation, with otherGrid as the source
 * grid.
 */
package com.lorrono.baodiantv;

import android.widget.ImageView;

import com.lorrono.baodiantv.entity.Category;

/**
 * Moves a tapped item from otherAdapter toward userGrid, landing on userGrid's last visible cell.
 */
class OtherItemMoveRunnable implements Runnable {
   private final HomeCategoryActivity activity;
   private final int position;
   private final ImageView view;
   private final int[] startLocation;
   private final Category category;
   OtherItemMoveRunnable(HomeCategoryActivity activity, int position, ImageView view, int[] startLocation, Category category) {
      this.activity = activity;
      this.position = position;
      this.view = view;
      this.startLocation = startLocation;
      this.category = category;
   }

   public void run() {
      try {
         int[] endLoc = new int[2];
         // getLocationInWindow fills endLoc with x at index 0 and y at index 1.
         activity.userGrid.getChildAt(activity.userGrid.getLastVisiblePosition()).getLocationInWindow(endLoc);
         activity.otherAdapter.setRemove(position);
         activity.startMoveAnimation(view, startLocation, endLoc, category, activity.otherGrid);
      } catch (Exception e) {}
   }

}
