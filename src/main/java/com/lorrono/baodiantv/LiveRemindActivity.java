/*
 * Base for screens with a live-started banner. Subclasses call initLiveRemind after setContentView
 * with their own receiver; it wires the banner and back buttons to onClick and registers that
 * receiver on the application context, and onDestroy unregisters it. Go and cancel both broadcast
 * HIDE_START_LIVE_REMIND, so the receiver of every such screen hears it.
 */
package com.lorrono.baodiantv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrono.baodiantv.entity.LiveInfo;

/**
 * A screen under a title bar with the live-start banner: its receiver hears START_LIVE and
 * HIDE_START_LIVE_REMIND, and "go" opens the announced live room as the settings screen does.
 */
abstract class LiveRemindActivity extends Activity implements View.OnClickListener {
    LinearLayout liveRemindLayout;
    /**
     * Set outside this class; go passes it on to startLiveActivity as it stands.
     */
    LiveInfo liveInfo;
    private BroadcastReceiver liveReceiver;

    /**
     * The current layout must contain live_remind_ll, live_remind_go, live_remind_cancle and
     * back_btn, or the lookups here return null.
     */
    void initLiveRemind(BroadcastReceiver receiver) {
        liveRemindLayout = (LinearLayout) findViewById(R.id.live_remind_ll);
        findViewById(R.id.live_remind_go).setOnClickListener(this);
        findViewById(R.id.live_remind_cancle).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        liveReceiver = receiver;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorrono.baodiantv.START_LIVE");
        filter.addAction("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND");
        ApplicationContext.mContext.registerReceiver(liveReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on initLiveRemind having run, since that is where liveReceiver is set and
        // registered.
        ApplicationContext.mContext.unregisterReceiver(liveReceiver);
    }

    @Override
    public void onClick(View v) {
        // Unknown ids fall to the default, so subclasses can pass every other click up here.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.live_remind_go:
                // The hide broadcast goes out first, and then the room opens with liveInfo.
                ApplicationContext.mContext.sendBroadcast(new Intent("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND"));
                SettingActivity.startLiveActivity(this, liveInfo);
                break;
            case R.id.live_remind_cancle:
                ApplicationContext.mContext.sendBroadcast(new Intent("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND"));
                break;
            default:
                break;
        }
    }
}
