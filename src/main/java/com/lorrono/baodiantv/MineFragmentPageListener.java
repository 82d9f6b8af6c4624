/*
 * Keeps MineFragment in step with its ViewPager. On each page selection it records the position,
 * refreshes the tab title and broadcasts isShowTopEditTV with true through the application
 * context. Scroll callbacks do nothing.
 */
package com.lorrono.baodiantv;

import android.content.Intent;
import android.support.v4.view.ViewPager;

class MineFragmentPageListener implements ViewPager.OnPageChangeListener {
    final MineFragment fragment;

    MineFragmentPageListener(MineFragment mineFragment) {
        fragment = mineFragment;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        fragment.currentPage = position;
        fragment.updateTabTitle(position);
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodiantv.isShowTopEditTV");
        intent.putExtra("isShowTopEditTV", true);
        ApplicationContext.mContext.sendBroadcast(intent);
    }
}
