package com.lorrono.baodiantv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that takes the full height of its rows, so that both category grids scroll together
 * and every cell stays laid out (the flights land on the last cell).
 */
public class HomeCategoryOtherGridView extends GridView {

    public HomeCategoryOtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
