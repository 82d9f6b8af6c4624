/*
 * Shows one home category's page. newInstance stores the id and the title in the arguments bundle,
 * which survives the fragment being recreated, and onCreateView shows the title centred on a white
 * background.
 */
package com.lorrono.baodiantv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The page of one home category: shows the category's title.
 */
public class HomeFragment extends Fragment {

    public static HomeFragment newInstance(int id, String title) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView titleView = new TextView(getActivity());
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundColor(0xFFFFFFFF);
        // getArguments is set only through newInstance, so pages must be built with it.
        titleView.setText(getArguments().getString("title"));
        return titleView;
    }
}
