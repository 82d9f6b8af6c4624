/*
 * Runs the loading image's frame animation in the favorites pull-to-refresh header, starting it
 * when a refresh begins and stopping it when the refresh completes. The running AnimationDrawable
 * is kept in the fragment's loadingAnim field, so the complete callback stops the one that begin
 * started.
 */
package com.lorrono.baodiantv;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

class FavoritesHeaderUpdateHandler implements PtrUIHandler {
   final FavoritesFragment fragment;
   final ImageView loadingView;
   FavoritesHeaderUpdateHandler(FavoritesFragment fragment, ImageView loadingView) {
      this.fragment = fragment;
      this.loadingView = loadingView;
   }

   public void onUIReset(PtrFrameLayout frame) {}
   public void onUIRefreshPrepare(PtrFrameLayout frame) {}
   public void onUIRefreshComplete(PtrFrameLayout frame) {
      // loadingAnim is still null if no refresh has yet begun with an animated background.
      if(fragment.loadingAnim != null) {
         fragment.loadingAnim.stop();
      }

      loadingView.clearAnimation();
   }
   public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {}
   public void onUIRefreshBegin(PtrFrameLayout frame) {
      // The cast needs the background to be an AnimationDrawable; with any other background no
      // animation starts and loadingAnim keeps its earlier value.
      if(loadingView.getBackground() instanceof AnimationDrawable) {
         fragment.loadingAnim = (AnimationDrawable) loadingView.getBackground();
         fragment.loadingAnim.start();
      }
   }
}
