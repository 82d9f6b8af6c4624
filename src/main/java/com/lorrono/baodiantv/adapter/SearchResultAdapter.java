/*
 * Backs a list of search results: setCategoryDetailInfo swaps in a new list of Serie and asks the
 * list to redraw, and getView fills each new or recycled row with the series' title, description
 * and episode count.
 */
package com.lorrono.baodiantv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrono.baodiantv.R;
import com.lorrono.baodiantv.entity.Serie;

import java.util.ArrayList;

/**
 * The series found by a search: title, description and episode count.
 */
public class SearchResultAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so the list shows no rows until the first result set arrives.
     */
    private ArrayList<Serie> categoryDetailInfo = new ArrayList<Serie>();

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the rows; isSpecial marks the home specials' lists, which search never shows. */
    public void setCategoryDetailInfo(ArrayList<Serie> list, boolean isSpecial) {
        // The caller's list is kept as it is, not copied, so a null list would make getCount
        // throw.
        categoryDetailInfo = list;
        notifyDataSetChanged();
    }

    public ArrayList<Serie> getCategoryDetailInfo() {
        return categoryDetailInfo;
    }

    @Override
    public int getCount() {
        return categoryDetailInfo.size();
    }

    @Override
    public Serie getItem(int position) {
        return categoryDetailInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the series id, so a series keeps the same id across refreshes wherever it
        // sits in the list.
        return categoryDetailInfo.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView needs inflating, because a recycled row already holds the three
        // text views; all three are then set again, so no text from an earlier row stays.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_result, null);
        }
        Serie serie = categoryDetailInfo.get(position);
        ((TextView) convertView.findViewById(R.id.result_title)).setText(serie.getTitle());
        ((TextView) convertView.findViewById(R.id.result_description)).setText(serie.getDescription());
        ((TextView) convertView.findViewById(R.id.result_count)).setText("共" + serie.getSubtitlesCount() + "集");
        return convertView;
    }
}
