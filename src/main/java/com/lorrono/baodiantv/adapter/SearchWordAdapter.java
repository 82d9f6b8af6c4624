/*
 * Backs a list of tappable words: setData swaps in a list of strings and asks the list to redraw,
 * and each row is one inflated text view showing its word.
 */
package com.lorrono.baodiantv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrono.baodiantv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Words to tap on the search screen: the hot words and the suggestions.
 */
public class SearchWordAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Empty at first; setData keeps the caller's list itself, so passing null would make getCount
     * throw.
     */
    private List<String> data = new ArrayList<String>();

    public SearchWordAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Words have no ids of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_word, null);
        }
        ((TextView) convertView).setText(data.get(position));
        return convertView;
    }
}
