package com.lorrono.baodiantv.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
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
import com.lorrono.baodiantv.HistoryFragment;
import com.lorrono.baodiantv.R;
import com.lorrono.baodiantv.VideoFragment;
import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.entity.HistoryItem;
import com.lorrono.baodiantv.entity.LocalHistoryVideo;
import com.lorrono.baodiantv.net.HttpRequest;
import com.lorrono.baodiantv.util.AppUtils;
import com.lorrono.baodiantv.util.DatabaseManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of watch history with their check boxes (shown in edit mode). A tap opens the video, or in
 * edit mode checks the row. Deleting removes the local rows when signed out, the server's when
 * signed in.
 */
public class HistoryAdapter extends BaseAdapter {
    private final Context context;
    private final HistoryFragment fragment;
    private ArrayList<HistoryItem> infos = new ArrayList<HistoryItem>();
    public Map<Integer, Boolean> isCheckedMap = new HashMap<Integer, Boolean>();

    public HistoryAdapter(Context context, ListView listView, HistoryFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        AppUtils.addListviewFooter(context, listView, "");
    }

    public void setInfos(ArrayList<HistoryItem> infos) {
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
        List<HistoryItem> checked = new ArrayList<HistoryItem>();
        for (int i = 0; i < infos.size(); i++) {
            if (Boolean.TRUE.equals(isCheckedMap.get(i))) {
                checked.add(infos.get(i));
            }
        }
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
                ids.append(ids.length() == 0 ? "" : ",").append(item.getId());
            }
            RequestParams params = new RequestParams();
            params.addBodyParameter("user_id", ApplicationContext.user.getUserId());
            params.addBodyParameter("access_token", ApplicationContext.user.getAccessToken());
            params.addBodyParameter("ids", ids.toString());
            HttpRequest.getInstance().doPost(ApiUrls.getDeleteHistoryUrl(), params, new HttpRequest.HttpRequestCallback() {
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
    public HistoryItem getItem(int position) {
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
        final HistoryItem item = infos.get(position);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.mine_item_check);
        check.setVisibility(fragment.isShowCB() ? View.VISIBLE : View.GONE);
        check.setChecked(Boolean.TRUE.equals(isCheckedMap.get(position)));
        ImageLoader.getInstance().displayImage(item.getImageUrl(), (ImageView) convertView.findViewById(R.id.mine_item_img));
        ((TextView) convertView.findViewById(R.id.mine_item_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.mine_item_desc)).setText("观看至" + item.getPercent() + "%");
        TextView mark = (TextView) convertView.findViewById(R.id.mine_item_mark);
        mark.setVisibility(item.getUpdateNumber() > 0 ? View.VISIBLE : View.GONE);
        mark.setText("更新" + item.getUpdateNumber() + "集");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.isShowCB()) {
                    isCheckedMap.put(position, !Boolean.TRUE.equals(isCheckedMap.get(position)));
                    notifyDataSetChanged();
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
