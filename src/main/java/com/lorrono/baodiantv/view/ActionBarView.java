package com.lorrono.baodiantv.view;

import android.view.View;
import android.widget.TextView;

/**
 * The edit action bar (done, check all, delete) of a list screen, reached by the ids of its views.
 */
public class ActionBarView {
    private final View layout;

    public ActionBarView(View layout) {
        this.layout = layout;
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        layout.findViewById(id).setOnClickListener(listener);
    }

    public void setText(int id, String text) {
        ((TextView) layout.findViewById(id)).setText(text);
    }

    public String getText(int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }
}
