package com.lorrono.baodiantv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lorrono.baodiantv.ApplicationContext;
import com.lorrono.baodiantv.FavoritesFragment;
import com.lorrono.baodiantv.R;
import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.entity.FavoriteRecord;
import com.lorrono.baodiantv.entity.Serie;
import com.lorrono.baodiantv.entity.VideoFavorite;
import com.lorrono.baodiantv.net.HttpRequest;
import com.lorrono.baodiantv.util.AppUtils;
import com.lorrono.baodiantv.util.DatabaseManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of favorite series with their latest episode; series with new episodes are marked. In edit
 * mode a tap checks the row. Deleting removes the local rows, and the server's when signed in.
 */
public class FavoritesAdapter extends BaseAdapter {
    private final Context context;
    private final FavoritesFragment fragment;
    private ArrayList<VideoFavorite> infos = new ArrayList<VideoFavorite>();
    public Map<Integer, Boolean> isCheckedMap = new HashMap<Integer, Boolean>();

    public FavoritesAdapter(Context context, ListView listView, FavoritesFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        AppUtils.addListviewFooter(context, listView, null).setVisibility(View.GONE);
    }

    public void setInfos(ArrayList<VideoFavorite> infos) {
        this.infos = infos;
        configCheckMap(false);
    }

    public Map<Integer, Boolean> getIsCheckedMap() {
        return isCheckedMap;
    }

    public void configCheckMap(boolean checked) {
        isCheckedMap.clear();
        for (int i = 0; i < infos.size(); i++) {
            isCheckedMap.put(i, checked);
        }
        notifyDataSetChanged();
    }

    public void deleteCheckedItem() {
        List<VideoFavorite> checked = new ArrayList<VideoFavorite>();
        StringBuilder ids = new StringBuilder();
        DbUtils db = DatabaseManager.getInstance().getFavoritesDb();
        try {
            for (int i = 0; i < infos.size(); i++) {
                if (Boolean.TRUE.equals(isCheckedMap.get(i))) {
                    int serieId = infos.get(i).getSerie().getId();
                    checked.add(infos.get(i));
                    ids.append(ids.length() == 0 ? "" : ",").append(serieId);
                    List<FavoriteRecord> rows = db.findAll(Selector.from(FavoriteRecord.class).where("serieId", "=", serieId));
                    for (FavoriteRecord row : rows) {
                        db.delete(row);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (ApplicationContext.user != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("user_id", ApplicationContext.user.getUserId());
            params.addBodyParameter("access_token", ApplicationContext.user.getAccessToken());
            params.addBodyParameter("serie_ids", ids.toString());
            HttpRequest.getInstance().doPost(ApiUrls.getDeleteFavoritesUrl(), params, new HttpRequest.HttpRequestCallback() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onError(RequestError error) {
                    AppUtils.showToast("删除失败");
                }
            });
        }
        infos.removeAll(checked);
        configCheckMap(false);
        fragment.changeCheckAllState();
        if (infos.isEmpty()) {
            fragment.setNoData();
        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public VideoFavorite getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
        mark.setVisibility(ApplicationContext.favoritesUpdateSerieIdList.contains(serie.getId()) ? View.VISIBLE : View.GONE);
        mark.setText("有更新");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.isShowCB()) {
                    isCheckedMap.put(position, !Boolean.TRUE.equals(isCheckedMap.get(position)));
                    notifyDataSetChanged();
                    fragment.changeCheckAllState();
                }
            }
        });
        return convertView;
    }
}
