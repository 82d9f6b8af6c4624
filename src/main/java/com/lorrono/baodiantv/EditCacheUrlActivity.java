/*
 * Keeps the choose_cache_url preference, where true means SD card and false means phone storage.
 * The radio group starts from the stored value; any change saves it, broadcasts EDIT_CACHE_URL for
 * listeners elsewhere, and closes the screen.
 */
package com.lorrono.baodiantv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrono.baodiantv.util.AppUtils;

/**
 * Chooses where downloads are kept: phone storage or the SD card (only when one is mounted).
 */
public class EditCacheUrlActivity extends Activity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cache_url);
        ((TextView) findViewById(R.id.title)).setText("缓存位置");
        RadioGroup group = (RadioGroup) findViewById(R.id.cache_url_group);
        // A missing preference falls back to false, which checks phone storage.
        group.check(ApplicationContext.sharepre.getBoolean("choose_cache_url", false)
                ? R.id.sd_storage : R.id.phone_storage);
        // An empty path from getExtSDCardPath means no card is mounted, so the SD choice is
        // disabled.
        findViewById(R.id.sd_storage).setEnabled(!AppUtils.getExtSDCardPath().isEmpty());
        // The listener is attached after check(), so the initial selection does not save,
        // broadcast and finish at once.
        group.setOnCheckedChangeListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // commit writes synchronously, so the value is stored before the broadcast goes out.
        ApplicationContext.sharepre.edit().putBoolean("choose_cache_url", checkedId == R.id.sd_storage).commit();
        ApplicationContext.mContext.sendBroadcast(new Intent("com.lorrono.baodiantv.EDIT_CACHE_URL"));
        finish();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
