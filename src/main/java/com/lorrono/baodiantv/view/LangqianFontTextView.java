package com.lorrono.baodiantv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title text of the screens (the app's font is not part of this build: the default one).
 */
public class LangqianFontTextView extends TextView {

    public LangqianFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
