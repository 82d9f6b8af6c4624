/*
 * Renders each episode from its entry in mChooseMap and writes taps back into that same map. The
 * constructor keeps the caller's map rather than a copy, so the caller reads the choices from it.
 * After each change, notifyDataSetChanged rebinds the rows, refreshing the text, the color and the
 * state captured by the click listener.
 */
package com.lorrono.baodiantv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrono.baodiantv.R;
import com.lorrono.baodiantv.entity.TomatoVideo;

import java.util.List;
import java.util.Map;

/**
 * The episodes to choose for download. mChooseMap holds each video id's state: 0 chosen, 1 not
 * chosen, 2 already in the download list (cannot be chosen). A tap toggles 0 and 1.
 */
public class ChooseAdapter extends BaseAdapter {
    private final Context context;
    private final List<TomatoVideo> videos;
    public final Map<Integer, Integer> mChooseMap;

    public ChooseAdapter(Context context, List<TomatoVideo> videos, Map<Integer, Integer> chooseMap) {
        this.context = context;
        this.videos = videos;
        this.mChooseMap = chooseMap;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public TomatoVideo getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_offline_choose, parent, false);
        }
        final TomatoVideo video = videos.get(position);
        // Every video's id must have an entry, since the value is unboxed to int.
        final int state = mChooseMap.get(video.getId());
        TextView text = (TextView) convertView.findViewById(R.id.choose_item_tv);
        // For example, episode 5 titled X shows "第5集 X ✓" when chosen and "第5集 X (已下载)" when
        // already downloaded.
        text.setText("第" + video.getNumber() + "集 " + video.getTitle() + (state == 2 ? " (已下载)" : state == 0 ? " ✓" : ""));
        text.setBackgroundColor(state == 0 ? Color.parseColor("#FFD54F") : state == 2 ? Color.LTGRAY : Color.WHITE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state captured at bind time stays current, because every change rebinds the
                // rows before the next tap.
                if (state != 2) {
                    mChooseMap.put(video.getId(), state == 0 ? 1 : 0);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }
}
