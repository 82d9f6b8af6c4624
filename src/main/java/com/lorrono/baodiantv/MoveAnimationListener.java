/*
 * Ends a category cell's flight between the two grids of HomeCategoryActivity. activity.isLocked
 * is true from the start of the animation to its end. When it ends, the flying view leaves parent,
 * the receiving adapter shows its last item, and the sending adapter drops its marked item.
 */
package com.lorrono.baodiantv;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

import com.lorrono.baodiantv.view.DragGrid;

class MoveAnimationListener implements Animation.AnimationListener {
   final HomeCategoryActivity activity;
   private final ViewGroup parent;
   private final View view;
   private final GridView gridView;
   MoveAnimationListener(HomeCategoryActivity activity, ViewGroup parent, View view, GridView gridView){
      this.activity = activity;
      this.parent = parent;
      this.view = view;
      this.gridView = gridView;
   }

   public void onAnimationStart(Animation animation) {
      activity.isLocked = true;
   }

   public void onAnimationRepeat(Animation animation) {}

   public void onAnimationEnd(Animation animation) {
      parent.removeView(view);
      // A flight from the user grid (a DragGrid) lands in otherAdapter; otherwise the reverse.
      if(gridView instanceof DragGrid) {
         // setVisible(true) unhides the adapter's last item, which is the one added for this
         // flight. remove() drops the item that setRemove marked and resets that mark to -1.
         activity.otherAdapter.setVisible(true);
         activity.otherAdapter.notifyDataSetChanged();
         activity.userAdapter.remove();
      } else {
         activity.userAdapter.setVisible(true);
         activity.userAdapter.notifyDataSetChanged();
         activity.otherAdapter.remove();
      }

      activity.isLocked = false;
   }
}
