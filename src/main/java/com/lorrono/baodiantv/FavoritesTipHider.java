package com.lorrono.baodiantv;

import android.view.View;

import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Runs five seconds after showFavoritesUpdateTip: slides the tip back up and hides it.
 */
class FavoritesTipHider implements Runnable {
    final MainFragment fragment;

    FavoritesTipHider(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ViewPropertyAnimator.animate(fragment.favoritesUpdateTip).translationY(0).setDuration(500).start();
        fragment.favoritesUpdateTip.setVisibility(View.GONE);
    }
}
