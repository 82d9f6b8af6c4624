/*
 * Lists the users the signed-in user follows, loaded by an uncached GET whose query carries the
 * user id and access token. MyFollowCallback handles the response; the list, adapter, empty flag
 * and tip view are package-visible fields beside it. The live-start reminder comes from the
 * LiveRemindActivity base, set up here with a MyFollowLiveReceiver. Clicks other than the empty
 * tip go to the base class.
 */
package com.lorrono.baodiantv;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.baodiantv.adapter.FollowAdapter;
import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.entity.LiveUser;
import com.lorrono.baodiantv.net.HttpRequest;

import java.util.ArrayList;

/**
 * The users the signed-in user follows.
 */
public class MyFollowActivity extends LiveRemindActivity {
    ArrayList<LiveUser> follows;
    FollowAdapter adapter;
    boolean isEmptyFollow;
    TextView emptyTip;
    TextView liveRemindHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_list);
        ((TextView) findViewById(R.id.title)).setText("我关注的");
        liveRemindHost = (TextView) findViewById(R.id.live_remind_host);
        emptyTip = (TextView) findViewById(R.id.empty_tip);
        emptyTip.setOnClickListener(this);
        adapter = new FollowAdapter(this);
        ((ListView) findViewById(R.id.follow_list)).setAdapter(adapter);
        initLiveRemind(new MyFollowLiveReceiver(this));
        loadData();
    }

    private void loadData() {
        // Reads ApplicationContext.user directly, so a signed-in user is required here.
        HttpRequest.getInstance().doGetWithNoCache(ApiUrls.getMyFollowUrl() + "?user_id="
                + ApplicationContext.user.getUserId() + "&access_token=" + ApplicationContext.user.getAccessToken(),
                new MyFollowCallback(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.empty_tip) {
            // While isEmptyFollow is true the tip does nothing; in any other state a tap retries
            // the request.
            if (!isEmptyFollow) {
                loadData();
            }
        } else {
            super.onClick(v);
        }
    }
}
