/*
 * Binds each LiveUser in infos to an item_follow row, reusing recycled rows. The name is set
 * directly, and the avatar is loaded by the image loader from the user's image address. setInfos
 * swaps the whole list and redraws it.
 */
package com.lorrono.baodiantv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.baodiantv.R;
import com.lorrono.baodiantv.entity.LiveUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of users (avatar and name) for the follow lists.
 */
public class FollowAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 before setInfos is called.
     */
    private List<LiveUser> infos = new ArrayList<LiveUser>();

    public FollowAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setInfos(List<LiveUser> infos) {
        // The given list is kept, not copied, so later changes the caller makes to it show up at
        // the next redraw.
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public LiveUser getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its name and avatar are rebound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_follow, parent, false);
        }
        LiveUser user = infos.get(position);
        ((TextView) convertView.findViewById(R.id.follow_name)).setText(user.getUserName());
        ImageLoader.getInstance().displayImage(user.getUserImage(), (ImageView) convertView.findViewById(R.id.follow_avatar));
        return convertView;
    }
}
