/*
 * Forwards the pager's settled page to MainFragment.highlightTab so the tab bar follows swipes;
 * scroll progress and state changes are ignored.
 */
package com.lorrono.baodiantv;

import android.support.v4.view.ViewPager;

/**
 * Highlights the tab of the page the pager settles on.
 */
class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainFragment fragment;

    MainPageChangeListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page index is passed as is, so tab order must match page order.
        fragment.highlightTab(position);
    }
}
