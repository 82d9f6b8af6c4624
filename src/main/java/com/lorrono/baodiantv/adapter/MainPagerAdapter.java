/*
 * Serves each page of a ViewPager from the list given at construction: position n shows the list's
 * n-th fragment, and the page count is the list's size.
 */
package com.lorrono.baodiantv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The main screen's pages, in the order they were handed in.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public MainPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie within 0 to size minus 1, or ArrayList throws
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
