/*
 * Shows a fixed title and body text in the activity_text_page layout: subclasses hand both strings
 * to the constructor, onCreate binds them to the title and page_text views, and a click on
 * back_btn ends the activity.
 */
package com.lorrono.baodiantv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * A page of plain text under a title bar with a back button.
 */
abstract class TextPageActivity extends Activity implements View.OnClickListener {
    private final String title;
    private final String text;

    /**
     * Android creates activities through a public no-argument constructor, so each subclass calls
     * this one from its own no-argument constructor with fixed strings.
     */
    TextPageActivity(String title, String text) {
        this.title = title;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.page_text)).setText(text);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
