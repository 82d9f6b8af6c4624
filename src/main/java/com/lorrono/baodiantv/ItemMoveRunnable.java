/*
 * Posted work that reads the window position of otherGrid's last visible cell, marks the item at
 * position as removed in userAdapter, and starts HomeCategoryActivity's move animation from
 * startLocation to that cell. Any exception is swallowed, and the steps after it are skipped.
 */
package com.lorrono.baodiantv;

import android.widget.ImageView;

import com.lorrono.baodiantv.entity.Category;

/**
 * Moves a tapped item from userAdapter toward otherGrid, landing on otherGrid's last visible cell.
 */
class ItemMoveRunnable implements Runnable {
   private final HomeCategoryActivity activity;
   private final int position;
   private final ImageView view;
   private final int[] startLocation;
   private final Category category;
   ItemMoveRunnable(HomeCategoryActivity activity, int position, ImageView view, int[] startLocation, Category category) {
      this.activity = activity;
      this.position = position;
      this.view = view;
      this.startLocation = startLocation;
      this.category = category;
   }

   public void run() {
      try {
         // Filled with the target's x and y in window coordinates.
         int[] endLoc = new int[2];
         activity.otherGrid.getChildAt(activity.otherGrid.getLastVisiblePosition()).getLocationInWindow(endLoc);
         // Marked as removed before the animation starts, with userGrid as the source grid.
         activity.userAdapter.setRemove(position);
         activity.startMoveAnimation(view, startLocation, endLoc, category, activity.userGrid);
      } catch (Exception e) {}
   }

}
