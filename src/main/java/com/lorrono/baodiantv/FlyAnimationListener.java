/*
 * Finishes the fly animation that moves a category between the fragment's two grids. The
 * fragment's busy flag is set while it runs; at the end the animated view is removed from its
 * parent, one adapter is made visible and redrawn, and the other drops its item.
 */
package com.lorrono.baodiantv;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

import com.lorrono.baodiantv.view.DragGrid;

class FlyAnimationListener implements Animation.AnimationListener {
   final HomeCategoryFragment fragment;
   private final ViewGroup parent;
   private final View view;
   private final GridView gridView;
   FlyAnimationListener(HomeCategoryFragment fragment, ViewGroup parent, View view, GridView gridView){
      this.fragment = fragment;
      this.parent = parent;
      this.view = view;
      this.gridView = gridView;
   }

   public void onAnimationStart(Animation animation) {
      fragment.busy = true;
   }

   public void onAnimationRepeat(Animation animation) {}

   public void onAnimationEnd(Animation animation) {
      parent.removeView(view);
      // With a DragGrid, otherAdapter is revealed and categoryAdapter drops its item; any other
      // grid reverses the two roles.
      if(gridView instanceof DragGrid) {
         fragment.otherAdapter.setVisible(true);
         fragment.otherAdapter.notifyDataSetChanged();
         fragment.categoryAdapter.remove();
      } else {
         fragment.categoryAdapter.setVisible(true);
         fragment.categoryAdapter.notifyDataSetChanged();
         fragment.otherAdapter.remove();
      }

      // busy is cleared only after both adapters are updated.
      fragment.busy = false;
   }
}
