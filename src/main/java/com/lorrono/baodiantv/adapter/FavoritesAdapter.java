/*
 * Fills its rows from infos through CheckableListAdapter and asks the FavoritesFragment whether
 * edit mode is on. In edit mode a row tap flips its check and updates the fragment's check-all
 * state. deleteCheckedItem gathers the checked rows and removes their FavoriteRecord rows from the
 * favorites database. When a user is signed in, it also posts their series ids. It then drops the
 * rows from the list and resets all checks.
 */
package com.lorrono.baodiantv.adapter;

import android.content.Context;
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
import com.lorrono.baodiantv.FavoritesFragment;
import com.lorrono.baodiantv.R;
import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.entity.FavoriteRecord;
import com.lorrono.baodiantv.entity.Serie;
import com.lorrono.baodiantv.entity.VideoFavorite;
import com.lorrono.baodiantv.util.AppUtils;
import com.lorrono.baodiantv.util.DatabaseManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of favorite series with their latest episode; series with new episodes are marked. In edit
 * mode a tap checks the row. Deleting removes the local rows, and the server's when signed in.
 */
public class FavoritesAdapter extends CheckableListAdapter<VideoFavorite> {
    private final FavoritesFragment fragment;

    public FavoritesAdapter(Context context, ListView listView, FavoritesFragment fragment) {
        super(context);
        this.fragment = fragment;
        // A footer is added to the list but hidden from the start.
        AppUtils.addListviewFooter(context, listView, null).setVisibility(View.GONE);
    }

    public void deleteCheckedItem() {
        List<VideoFavorite> checked = checkedItems();
        StringBuilder ids = new StringBuilder();
        DbUtils db = DatabaseManager.getInstance().getFavoritesDb();
        try {
            for (VideoFavorite favorite : checked) {
                int serieId = favorite.getSerie().getId();
                // Series ids are comma-joined: checked series 12 and 30 give "12,30".
                ids.append(ids.length() == 0 ? "" : ",").append(serieId);
                // Every stored record for the series is deleted, not only the first.
                List<FavoriteRecord> rows = db.findAll(Selector.from(FavoriteRecord.class).where("serieId", "=", serieId));
                for (FavoriteRecord row : rows) {
                    db.delete(row);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (ApplicationContext.user != null) {
            postDelete(ApiUrls.getDeleteFavoritesUrl(), "serie_ids", ids.toString());
        }
        infos.removeAll(checked);
        // Row positions shift after the removal, so the check map is rebuilt, all unchecked, to
        // match the shorter list.
        configCheckMap(false);
        fragment.changeCheckAllState();
        if (infos.isEmpty()) {
            // Lets the fragment show its empty state once the last row is gone.
            fragment.setNoData();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_list, parent, false);
        }
        Serie serie = infos.get(position).getSerie();
        CheckBox check = (CheckBox) convertView.findViewById(R.id.mine_item_check);
        check.setVisibility(fragment.isShowCB() ? View.VISIBLE : View.GONE);
        check.setChecked(Boolean.TRUE.equals(isCheckedMap.get(position)));
        ImageLoader.getInstance().displayImage(serie.getIcon().getUrl(), (ImageView) convertView.findViewById(R.id.mine_item_img));
        ((TextView) convertView.findViewById(R.id.mine_item_title)).setText(serie.getTitle());
        ((TextView) convertView.findViewById(R.id.mine_item_desc)).setText(
                (serie.getEnd() == 1 ? "已完结 共" : "更新至第") + serie.getVideo().getNumber() + "集");
        TextView mark = (TextView) convertView.findViewById(R.id.mine_item_mark);
        // The mark shows only when the series id is in the app-wide list of favorites with new
        // episodes.
        mark.setVisibility(ApplicationContext.favoritesUpdateSerieIdList.contains(serie.getId()) ? View.VISIBLE : View.GONE);
        mark.setText("有更新");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode a tap does nothing.
                if (fragment.isShowCB()) {
                    toggleChecked(position);
                    fragment.changeCheckAllState();
                }
            }
        });
        return convertView;
    }
}
