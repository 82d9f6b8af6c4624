/*
 * Plays the search fragment's pull-to-refresh animation. When a refresh begins, the image view's
 * background, if it is an AnimationDrawable, is stored in the fragment and started. When the
 * refresh completes, the stored animation is stopped. The other three UI callbacks do nothing.
 */
package com.lorrono.baodiantv;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

class SearchRefreshAnimationHandler implements PtrUIHandler {
    final SearchFragment fragment;
    final ImageView imageView;

    SearchRefreshAnimationHandler(SearchFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (imageView.getBackground() instanceof AnimationDrawable) {
            fragment.refreshAnimation = (AnimationDrawable) imageView.getBackground();
            fragment.refreshAnimation.start();
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // The stored animation may be null, for example when the background was never an
        // AnimationDrawable, so it is checked before stop.
        if (fragment.refreshAnimation != null) {
            fragment.refreshAnimation.stop();
        }
        // Clears any view Animation on the image view. This is separate from the drawable
        // background stopped above.
        imageView.clearAnimation();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }
}
