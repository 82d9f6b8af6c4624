/*
 * A placeholder page for the category tab: onCreateView builds one centred TextView in code, with
 * no layout file and no data.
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
 * The category page of the main screen: a plain labelled page.
 */
public class CategoryFragment extends Fragment {

    /**
     * Takes no arguments, so every instance is the same and nothing has to survive recreation.
     */
    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView label = new TextView(getActivity());
        label.setGravity(Gravity.CENTER);
        label.setText("分类");
        return label;
    }
}
