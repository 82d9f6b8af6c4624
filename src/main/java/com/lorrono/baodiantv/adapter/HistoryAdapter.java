/*
 * Fills its rows from infos through CheckableListAdapter and asks the HistoryFragment whether edit
 * mode is on. deleteCheckedItem takes one of two paths. Signed out, it deletes the
 * LocalHistoryVideo rows that match each checked item's id. Signed in, it posts the comma-joined
 * ids and leaves local rows alone. Either way it then drops the rows from the list, resets the
 * checks and updates the fragment. Outside edit mode, a tap puts a VideoFragment for the row into
 * real_second_content.
 */
package com.lorrono.baodiantv.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lorrono.baodiantv.ApplicationContext;
import com.lorrono.baodiantv.HistoryFragment;
import com.lorrono.baodiantv.R;
import com.lorrono.baodiantv.VideoFragment;
import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.entity.HistoryItem;
import com.lorrono.baodiantv.entity.LocalHistoryVideo;
import com.lorrono.baodiantv.util.AppUtils;
import com.lorrono.baodiantv.util.DatabaseManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of watch history with their check boxes (shown in edit mode). A tap opens the video, or in
 * edit mode checks the row. Deleting removes the local rows when signed out, the server's when
 * signed in.
 */
public class HistoryAdapter extends CheckableListAdapter<HistoryItem> {
    private final HistoryFragment fragment;

    public HistoryAdapter(Context context, ListView listView, HistoryFragment fragment) {
        super(context);
        this.fragment = fragment;
        // Unlike the favorites list, the footer stays visible; it is passed empty text.
        AppUtils.addListviewFooter(context, listView, "");
    }

    public void deleteCheckedItem() {
        List<HistoryItem> checked = checkedItems();
        // Signed out, rows are matched on vid, the same key VideoFragment uses when it saves a
        // video to local history.
        if (ApplicationContext.user == null) {
            DbUtils db = DatabaseManager.getInstance().getLocalHistoryDb();
            try {
                for (HistoryItem item : checked) {
                    List<LocalHistoryVideo> rows = db.findAll(Selector.from(LocalHistoryVideo.class).where("vid", "=", item.getId()));
                    for (LocalHistoryVideo row : rows) {
                        db.delete(row);
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            StringBuilder ids = new StringBuilder();
            for (HistoryItem item : checked) {
                // Ids are comma-joined: items 4, 9 and 15 give "4,9,15".
                ids.append(ids.length() == 0 ? "" : ",").append(item.getId());
            }
            postDelete(ApiUrls.getDeleteHistoryUrl(), "ids", ids.toString());
        }
        infos.removeAll(checked);
        // Positions shift after the removal, so the check map is rebuilt to match the shorter
        // list.
        configCheckMap(false);
        fragment.changeCheckAllState();
        if (infos.isEmpty()) {
            fragment.setNoData();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_list, parent, false);
        }
        final HistoryItem item = infos.get(position);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.mine_item_check);
        check.setVisibility(fragment.isShowCB() ? View.VISIBLE : View.GONE);
        check.setChecked(Boolean.TRUE.equals(isCheckedMap.get(position)));
        ImageLoader.getInstance().displayImage(item.getImageUrl(), (ImageView) convertView.findViewById(R.id.mine_item_img));
        ((TextView) convertView.findViewById(R.id.mine_item_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.mine_item_desc)).setText("观看至" + item.getPercent() + "%");
        TextView mark = (TextView) convertView.findViewById(R.id.mine_item_mark);
        // A positive count shows the mark, for example 3 reads "更新3集"; 0 or less hides it.
        mark.setVisibility(item.getUpdateNumber() > 0 ? View.VISIBLE : View.GONE);
        mark.setText("更新" + item.getUpdateNumber() + "集");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode, context must be a FragmentActivity that hosts
                // real_second_content. The entry goes on the back stack so VideoFragment's back
                // button can pop it, and the stored percent makes playback resume at that point.
                if (fragment.isShowCB()) {
                    toggleChecked(position);
                    fragment.changeCheckAllState();
                } else {
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.real_second_content, VideoFragment.newInstance(item.getSerie().getId(), item.getVideo(), item.getPercent()))
                            .addToBackStack(null).commit();
                }
            }
        });
        return convertView;
    }
}
