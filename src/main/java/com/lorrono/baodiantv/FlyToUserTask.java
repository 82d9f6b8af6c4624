/*
 * Runnable that flies a category out of the other grid: it reads the window position of the last
 * visible cell of userGrid as the end point, marks position for removal in otherAdapter, and
 * starts playFlyAnimation with otherGrid.
 */
package com.lorrono.baodiantv;

import android.widget.ImageView;

import com.lorrono.baodiantv.entity.Category;

class FlyToUserTask implements Runnable {
   private final HomeCategoryFragment fragment;
   private final int position;
   private final ImageView view;
   private final int[] startLocation;
   private final Category category;
   FlyToUserTask(HomeCategoryFragment fragment, int position, ImageView view, int[] startLocation, Category category) {
      this.fragment = fragment;
      this.position = position;
      this.view = view;
      this.startLocation = startLocation;
      this.category = category;
   }

   public void run() {
      // Any exception, such as a null child when userGrid shows no cells, is caught and no
      // animation starts.
      try {
         int[] endLoc = new int[2];
         // The end point is read in window coordinates, the same space as startLocation. Child
         // indexes count from the first visible cell.
         fragment.userGrid.getChildAt(fragment.userGrid.getLastVisiblePosition() - fragment.userGrid.getFirstVisiblePosition()).getLocationInWindow(endLoc);
         fragment.otherAdapter.setRemove(position);
         fragment.playFlyAnimation(view, startLocation, endLoc, category, fragment.otherGrid);
      } catch (Exception e) {}
   }

}
