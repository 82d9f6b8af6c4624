/*
 * Runnable that flies a category out of the category grid: it reads the window position of the
 * last visible cell of otherGrid as the end point, marks position for removal in categoryAdapter,
 * and starts playFlyAnimation with userGrid.
 */
package com.lorrono.baodiantv;

import android.widget.ImageView;

import com.lorrono.baodiantv.entity.Category;

class FlyToCategoryTask implements Runnable {
   private final HomeCategoryFragment fragment;
   private final int position;
   private final ImageView view;
   private final int[] startLocation;
   private final Category category;
   FlyToCategoryTask(HomeCategoryFragment fragment, int position, ImageView view, int[] startLocation, Category category) {
      this.fragment = fragment;
      this.position = position;
      this.view = view;
      this.startLocation = startLocation;
      this.category = category;
   }

   public void run() {
      // Any exception, such as a null child when otherGrid shows no cells, is caught and no
      // animation starts.
      try {
         int[] endLoc = new int[2];
         // The end point is read in window coordinates, the same space as startLocation. Child
         // indexes count from the first visible cell.
         fragment.otherGrid.getChildAt(fragment.otherGrid.getLastVisiblePosition() - fragment.otherGrid.getFirstVisiblePosition()).getLocationInWindow(endLoc);
         fragment.categoryAdapter.setRemove(position);
         fragment.playFlyAnimation(view, startLocation, endLoc, category, fragment.userGrid);
      } catch (Exception e) {}
   }

}
