/*
 * ViewPager with two switches that both start true. With canScroll false, touch events are neither
 * intercepted nor handled, so swipes do nothing. With canChangeItem false, calls to
 * setCurrentItem(int) are dropped.
 */
package com.lorrono.baodiantv.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that can be kept on its page: no swiping while setCanScroll(false), no page change
 * while setCanChangeItem(false).
 */
public class MineViewPager extends ViewPager {
    private boolean canScroll = true;
    private boolean canChangeItem = true;

    public MineViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanChangeItem(boolean canChangeItem) {
        this.canChangeItem = canChangeItem;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves the touches to the child pages instead of the pager.
        return canScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canScroll && super.onTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this one-argument overload is guarded; setCurrentItem(int, boolean) is inherited
        // unchanged and still changes the page.
        if (canChangeItem) {
            super.setCurrentItem(item);
        }
    }
}
