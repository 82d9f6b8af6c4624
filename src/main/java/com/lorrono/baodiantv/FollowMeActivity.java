/*
 * Loads the users who follow the signed-in user into FollowAdapter and adds the live banner from
 * LiveRemindActivity. loadData sends the user id and access token as query parameters and
 * FollowMeRequestCallback takes the reply. The loadedEmpty flag decides whether a tap on the empty
 * tip retries the request.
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
 * The users who follow the signed-in user.
 */
public class FollowMeActivity extends LiveRemindActivity {
    ArrayList<LiveUser> followList;
    FollowAdapter adapter;
    /**
     * Set outside this class. While it is false, a tap on the empty tip sends the request again.
     */
    boolean loadedEmpty;
    TextView emptyTipView;
    TextView hostNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_list);
        ((TextView) findViewById(R.id.title)).setText("关注我的");
        hostNameView = (TextView) findViewById(R.id.live_remind_host);
        emptyTipView = (TextView) findViewById(R.id.empty_tip);
        // The empty tip doubles as a retry button; its clicks reach onClick below.
        emptyTipView.setOnClickListener(this);
        adapter = new FollowAdapter(this);
        ((ListView) findViewById(R.id.follow_list)).setAdapter(adapter);
        initLiveRemind(new LiveStartReceiver(this));
        loadData();
    }

    private void loadData() {
        // Reads ApplicationContext.user with no null check, so this screen expects a signed-in
        // user.
        HttpRequest.getInstance().doGetWithNoCache(ApiUrls.getFollowMeUrl() + "?user_id="
                + ApplicationContext.user.getUserId() + "&access_token=" + ApplicationContext.user.getAccessToken(),
                new FollowMeRequestCallback(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.empty_tip) {
            if (!loadedEmpty) {
                loadData();
            }
        } else {
            // The back and banner buttons are handled by LiveRemindActivity.
            super.onClick(v);
        }
    }
}
