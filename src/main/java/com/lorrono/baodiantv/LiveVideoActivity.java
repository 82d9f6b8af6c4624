/*
 * Shows a live room from its intent extras: the title, host name, viewers, likes and cover URL. It
 * holds no state and makes no requests, so everything shown depends on what the opener put in the
 * extras.
 */
package com.lorrono.baodiantv;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The live room: shows the broadcast the opener hands over in its extras.
 */
public class LiveVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        ((TextView) findViewById(R.id.live_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.live_host)).setText(getIntent().getStringExtra("the_host_name"));
        ((TextView) findViewById(R.id.live_viewers)).setText(getIntent().getStringExtra("viewers"));
        ((TextView) findViewById(R.id.live_likes)).setText(getIntent().getStringExtra("likes"));
        // Uses the shared ImageLoader that ApplicationContext initialises at startup.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("default_image"),
                (ImageView) findViewById(R.id.live_cover));
    }
}
