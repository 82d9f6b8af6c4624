package com.lorrono.baodiantv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A title TextView (the app's title font is not part of this build).
 */
public class LangqianFontTextView extends TextView {

    public LangqianFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
