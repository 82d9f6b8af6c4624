/*
 * Keeps the rows in infos and their check states in isCheckedMap, keyed by row position. setInfos
 * and configCheckMap rebuild the map with one entry per row, toggleChecked flips one entry, and
 * checkedItems reads the checked rows back for a subclass's delete. postDelete then sends those
 * rows' ids to the server for the signed-in user.
 */
package com.lorrono.baodiantv.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.lidroid.xutils.http.RequestParams;
import com.lorrono.baodiantv.ApplicationContext;
import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.net.HttpRequest;
import com.lorrono.baodiantv.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A mine-area list whose rows can be checked in edit mode and deleted, locally and on the server.
 */
abstract class CheckableListAdapter<T> extends BaseAdapter {
    final Context context;
    ArrayList<T> infos = new ArrayList<T>();
    /**
     * Keys are positions, not items, so after rows are removed or reordered the map must be
     * rebuilt with configCheckMap before it is read again.
     */
    public Map<Integer, Boolean> isCheckedMap = new HashMap<Integer, Boolean>();

    CheckableListAdapter(Context context) {
        this.context = context;
    }

    public void setInfos(ArrayList<T> infos) {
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

    final List<T> checkedItems() {
        List<T> checked = new ArrayList<T>();
        for (int i = 0; i < infos.size(); i++) {
            // A missing or null entry counts as unchecked.
            if (Boolean.TRUE.equals(isCheckedMap.get(i))) {
                checked.add(infos.get(i));
            }
        }
        return checked;
    }

    final void toggleChecked(int position) {
        // An absent entry is read as false, so the first toggle of a row checks it.
        isCheckedMap.put(position, !Boolean.TRUE.equals(isCheckedMap.get(position)));
        notifyDataSetChanged();
    }

    /** Asks the server to delete the signed-in user's rows with these comma-joined ids. */
    static void postDelete(String url, String idsKey, String ids) {
        RequestParams params = new RequestParams();
        // Needs a signed-in user; the deleting adapters check ApplicationContext.user before
        // calling.
        params.addBodyParameter("user_id", ApplicationContext.user.getUserId());
        params.addBodyParameter("access_token", ApplicationContext.user.getAccessToken());
        params.addBodyParameter(idsKey, ids);
        // A successful reply is ignored, because the caller has already dropped the rows from its
        // list.
        HttpRequest.getInstance().doPost(url, params, new HttpRequest.HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(RequestError error) {
                AppUtils.showToast("删除失败");
            }
        });
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public T getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
