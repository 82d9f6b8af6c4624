/*
 * Reuses LiveRemindActivity's banner, back button and receiver wiring; only the layout, the title
 * and the receiver differ.
 */
package com.lorrono.baodiantv;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The blacklist screen.
 */
public class BlackListsActivity extends LiveRemindActivity {
    TextView liveRemindHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklists);
        ((TextView) findViewById(R.id.title)).setText("黑名单");
        liveRemindHost = (TextView) findViewById(R.id.live_remind_host);
        // Must follow setContentView, because initLiveRemind looks up the banner views in this
        // layout.
        initLiveRemind(new BlackListLiveReceiver(this));
    }
}
