/*
 * Lists downloads grouped by series key and keeps the unfinished ones under key -1. refresh runs
 * OfflineListRefreshTask against this fragment's receiver to rebuild the groups. Each row is one
 * group. In normal mode a tap opens an OfflineFragment for that key in real_second_content on the
 * back stack. In edit mode a tap toggles the row in checkMap and updates the check-all label. The
 * top bar swaps between the normal layout and an action bar whose done, check-all and delete
 * controls are handled by separate listener classes that share this fragment's fields.
 */
package com.lorrono.baodiantv;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lorrono.baodiantv.download.DownloadInfo;
import com.lorrono.baodiantv.download.DownloadManager;
import com.lorrono.baodiantv.view.ActionBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The offline videos grouped by series, the unfinished ones first as one "正在缓存" group. A group
 * opens its OfflineFragment; in edit mode groups are checked and deleted whole.
 */
public class OfflineListFragment extends Fragment {
    /**
     * Set in onCreateView; rows are inflated and pages opened through it, so it is null before the
     * view exists.
     */
    FragmentActivity activity;
    DownloadManager downloadManager;
    OfflineListAdapter adapter;
    TextView noDataTip;
    ProgressDialog progressDialog;
    Handler handler = new OfflineListFragmentHandler(this);
    Map<Integer, List<DownloadInfo>> groupedItems;
    private OfflineListFragmentReceiver receiver = new OfflineListFragmentReceiver(this);

    ActionBarView topActionBar;
    private View topLayout;
    private View topActionLayout;
    private ImageView menuEditIcon;
    /**
     * Every getView call reads this to show or hide the check boxes and to choose between toggling
     * and opening on a tap.
     */
    boolean isEditMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorrono.baodiantv.REFRESH_OFFLINE_UI");
        filter.addAction("com.lorrono.baodiantv.PRE_DOWNLOAD_COMPLETE");
        filter.addAction("com.lorrono.baodiantv.DOWNLOAD_STATE_CHANGED");
        filter.addAction("com.lorrono.baodiantv.FIND_ALL_DOWNLOAD_INFO_COMPLETE");
        // Registered on the application context for the fragment's life and removed in onDestroy.
        ApplicationContext.mContext.registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_offline_list, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.offline_list_listview);
        noDataTip = (TextView) rootView.findViewById(R.id.tip_no_data);
        menuEditIcon = (ImageView) rootView.findViewById(R.id.iv_menu_edit);
        topLayout = rootView.findViewById(R.id.top_layout);
        topActionLayout = rootView.findViewById(R.id.top_action_layout);
        topActionBar = new ActionBarView(topActionLayout);
        topActionBar.setOnClickListener(R.id.iv_action_done, new OfflineListCancelClickListener(this));
        topActionBar.setOnClickListener(R.id.tv_check_all_switch, new OfflineListCheckAllClickListener(this));
        topActionBar.setOnClickListener(R.id.iv_action_delete, new OfflineListDeleteClickListener(this));
        menuEditIcon.setOnClickListener(new OfflineEditClickListener(this));
        adapter = new OfflineListAdapter();
        // When this page sits in the mine pager, every notifyDataSetChanged on this adapter also
        // re-titles the mine tabs.
        MineFragment.followCount(this, adapter);
        listView.setAdapter(adapter);
        refresh();
        return rootView;
    }

    /** Regroups the downloads now (the receiver does it a second after each download broadcast). */
    void refresh() {
        // run() is called directly, so the task works on the calling thread instead of being
        // posted.
        new OfflineListRefreshTask(receiver, activity.getApplicationContext()).run();
    }

    final void showEditLayout() {
        topActionLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the space of topLayout reserved while the action bar
        // shows.
        topLayout.setVisibility(View.INVISIBLE);
    }

    final void hideEditLayout() {
        topActionLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
    }

    /** VISIBLE shows the empty tip and hides the edit icon; GONE the reverse. */
    final void updateEmptyState(int visibility) {
        noDataTip.setVisibility(visibility);
        menuEditIcon.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    final int getCheckedCount() {
        int count = 0;
        // Counts only true entries; example: {0:true, 1:false, 2:true} gives 2.
        for (Map.Entry<Integer, Boolean> entry : adapter.checkMap.entrySet()) {
            if (entry.getValue()) {
                count++;
            }
        }
        return count;
    }

    public void changeCheckAllState() {
        int checkedCount = getCheckedCount();
        // Un-check-all is offered only when at least one group is checked and all are; an empty
        // list (0 of 0) still shows check-all.
        topActionBar.setText(R.id.tv_check_all_switch, getResources().getString(
                checkedCount > 0 && checkedCount == adapter.checkMap.size() ? R.string.action_un_check_all : R.string.action_check_all));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause.
        TCAgent.onPageStart(ApplicationContext.mContext, "OfflineListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ApplicationContext.mContext, "OfflineListFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApplicationContext.mContext.unregisterReceiver(receiver);
    }

    /** One row per group: keyList holds the group keys in order (-1: unfinished), itemMap their downloads. */
    class OfflineListAdapter extends BaseAdapter {
        /**
         * Both start empty, so getCount is 0 until setData is called.
         */
        List<Integer> keyList = new ArrayList<Integer>();
        Map<Integer, List<DownloadInfo>> itemMap = new HashMap<Integer, List<DownloadInfo>>();
        /**
         * Keyed by row position, not by group key, so it must be rebuilt whenever keyList changes.
         */
        Map<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();

        void setData(List<Integer> keyList, Map<Integer, List<DownloadInfo>> itemMap) {
            this.keyList = keyList;
            this.itemMap = itemMap;
            // New data resets every row to unchecked, since old checks referred to old positions.
            configCheckMap(false);
        }

        void configCheckMap(boolean checked) {
            checkMap.clear();
            for (int i = 0; i < keyList.size(); i++) {
                checkMap.put(i, checked);
            }
            notifyDataSetChanged();
        }

        void deleteOneItem(DownloadInfo info) {
            try {
                // Only removes the download from the manager; keyList, itemMap and checkMap are
                // left as they are.
                downloadManager.removeDownload(info);
            } catch (DbException e) {
                // A database failure is logged and the method returns normally.
                LogUtils.e(e.getMessage(), e);
            }
        }

        @Override
        public int getCount() {
            return keyList.size();
        }

        @Override
        public List<DownloadInfo> getItem(int position) {
            return itemMap.get(keyList.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below, the click listener included, is set again
            // on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_offline_list, parent, false);
            }
            final int key = keyList.get(position);
            final List<DownloadInfo> group = getItem(position);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.offline_group_check);
            check.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            // A missing entry reads as unchecked.
            check.setChecked(Boolean.TRUE.equals(checkMap.get(position)));
            // The group's first download supplies the image and, except for key -1, the title, so
            // every group must hold at least one item.
            ImageLoader.getInstance().displayImage(group.get(0).getVideo_img_url(), (ImageView) convertView.findViewById(R.id.offline_group_img));
            ((TextView) convertView.findViewById(R.id.offline_group_title)).setText(key == -1 ? "正在缓存" : group.get(0).getSerie_title());
            ((TextView) convertView.findViewById(R.id.offline_group_count)).setText(group.size() + "个视频");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEditMode) {
                        // Flips the row's state, with a missing entry counting as false, so the
                        // first tap checks it.
                        checkMap.put(position, !Boolean.TRUE.equals(checkMap.get(position)));
                        notifyDataSetChanged();
                        changeCheckAllState();
                    } else {
                        OfflineFragment fragment = OfflineFragment.newInstance(key);
                        // The OfflineFragment gets a copy, so its list is separate from the group
                        // held in itemMap.
                        fragment.setDownloadInfoList(new ArrayList<DownloadInfo>(group));
                        // addToBackStack lets back return to this list.
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.real_second_content, fragment)
                                .addToBackStack(null).commit();
                    }
                }
            });
            return convertView;
        }
    }
}
