/*
 * Sets the hiddenView of the owner's host to GONE when run.
 */
package com.lorrono.baodiantv;

import android.view.View;

class HideViewTask implements Runnable{
   final HideViewOwner owner;
   HideViewTask(HideViewOwner owner) {
      this.owner = owner;
   }

   public void run() {
      owner.host.hiddenView.setVisibility(View.GONE);
   }
}
