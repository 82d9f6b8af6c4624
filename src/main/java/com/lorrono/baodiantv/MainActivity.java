package com.lorrono.baodiantv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * The launcher. real_first_content holds the main screen and the pages opened over it;
 * real_second_content holds the pages opened over the mine area.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.real_first_content, MainFragment.newInstance()).commit();
        }
    }

    /** System back leaves the video page the way its own back button does. */
    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.real_second_content);
        if (page instanceof VideoFragment) {
            ((VideoFragment) page).onClick(null);
        } else {
            super.onBackPressed();
        }
    }
}
