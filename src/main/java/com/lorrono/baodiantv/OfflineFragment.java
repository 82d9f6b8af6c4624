/*
 * Lists download records, either every in-progress task when serieId is -1 or the tasks of one
 * series, and lets the user pause, resume, play or delete them. DownloadAdapter binds each
 * DownloadInfo to a DownloadViewHolder, and getView hands the task's ProxyCallBack a
 * DownloadCallback tagged with a weak reference to that holder, so download events redraw the row.
 * In edit mode checkedMap, keyed by row position, records which rows are ticked, and
 * changeCheckAllState turns its count into the check-all label. Two preference strings,
 * first_click_ids and first_comp_ids, hold comma-terminated video ids that playing and deleting
 * keep in step, and broadcasts on the application context carry empty-list, delete and
 * live-reminder signals. setDownloadInfoList must run before onCreateView, the only place the list
 * reaches the adapter.
 */
package com.lorrono.baodiantv;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodiantv.util.Logger;
import com.lorrono.baodiantv.util.AppUtils;
import com.lorrono.baodiantv.download.DownloadInfo;
import com.lorrono.baodiantv.download.DownloadManager;
import com.lorrono.baodiantv.download.DownloadService;
import com.lorrono.baodiantv.entity.ImageUrls;
import com.lorrono.baodiantv.entity.LiveInfo;
import com.lorrono.baodiantv.entity.TomatoVideo;
import com.lorrono.baodiantv.entity.VideoSource;
import com.lorrono.baodiantv.view.ActionBarView;
import com.lorrono.baodiantv.view.LangqianFontTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineFragment extends Fragment implements View.OnClickListener {

    private ListView listView;
    DownloadManager downloadManager;
    DownloadAdapter adapter;
    private ImageView backButton;
    private ImageView allPauseIcon;
    private TextView allPauseText;
    private LangqianFontTextView titleView;
    private LinearLayout allPauseLayout;
    ProgressDialog progressDialog;
    private List<DownloadInfo> downloadInfoList;
    private View rootView;
    /**
     * Cleared once getView gives a fresh DownloadCallback to the first STARTED, LOADING or
     * CANCELLED task it binds; after that a row only gets a callback when its ProxyCallBack has
     * none.
     */
    private boolean firstLoad = true;
    FragmentActivity activity;
    int serieId;
    TextView noDataTip;
    Context context;
    Handler handler = new OfflineFragmentHandler(this);
    /**
     * Public aliases of the wait, start and pause icons; refresh() sets the same drawables
     * directly.
     */
    public static final int RES_WAITING = R.drawable.offline_loading_wait;
    public static final int RES_LOADING = R.drawable.offline_loading_start;
    public static final int RES_PAUSED = R.drawable.offline_loading_pause;

    LiveInfo liveInfo;
    LinearLayout liveRemindLayout;//开始直播提示
    TextView liveRemindHost;//开始直播主持人
    private TextView liveRemindGo;
    private ImageView liveRemindCancel;
    ActionBarView topActionBar;

    private View topActionLayout;
    private View topLayout;
    ImageView menuEditIcon;
    /**
     * When true, rows show delete check boxes and tapping a row toggles its check instead of
     * controlling the download; this class reads it but never assigns it.
     */
    boolean isEditMode;

    /**
     * Pass -1 for the in-progress cache screen; any other value is treated as a series id, which
     * turns on sorting by video number and hides the all-pause control.
     */
    public static OfflineFragment newInstance(int serieId) {
        OfflineFragment fragment = new OfflineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("serieId", serieId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only read by onCreateView, so a call made after the view exists does not reach the adapter.
     */
    public void setDownloadInfoList(List<DownloadInfo> downloadInfoList) {
        this.downloadInfoList = downloadInfoList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only filled in by newInstance; a fragment built any other way fails
        // here.
        serieId = getArguments().getInt("serieId");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorrono.baodiantv.REFRESH_OFFLINE_UI");
        intentFilter.addAction("com.lorrono.baodiantv.START_LIVE");
        intentFilter.addAction("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND");
        // Registered on the application context in onCreate and unregistered in onDestroy, so
        // broadcasts arrive for the fragment's whole life, not just while its view is shown.
        ApplicationContext.mContext.registerReceiver(receiver, intentFilter);
    }

    /**
     * A field initializer, so the receiver already exists when onCreate registers it.
     */
    private BroadcastReceiver receiver = new OfflineFragmentReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_offline, container, false);
        listView = (ListView) rootView.findViewById(R.id.offline_listview);
        // The footer is added and then hidden at once.
        AppUtils.addListviewFooter(activity, listView, null).setVisibility(View.GONE);
        noDataTip = (TextView) rootView.findViewById(R.id.tip_no_data);
        backButton = (ImageView) rootView.findViewById(R.id.back_btn);
        allPauseIcon = (ImageView) rootView.findViewById(R.id.all_pause_iv);
        allPauseText = (TextView) rootView.findViewById(R.id.all_pause_tv);
        titleView = (LangqianFontTextView) rootView.findViewById(R.id.title);
        allPauseLayout = (LinearLayout) rootView.findViewById(R.id.all_pause_ll);

        liveRemindLayout = (LinearLayout) rootView.findViewById(R.id.live_remind_ll);//开始直播提示
        liveRemindHost = (TextView) rootView.findViewById(R.id.live_remind_host);//开始直播主持人
        liveRemindGo = (TextView) rootView.findViewById(R.id.live_remind_go);
        liveRemindCancel = (ImageView) rootView.findViewById(R.id.live_remind_cancle);

        // Must run before adapter.setData below, because setData calls changeCheckAllState and
        // updateEmptyState, which use topActionBar and menuEditIcon.
        initTopActions(rootView);

        liveRemindGo.setOnClickListener(this);
        liveRemindCancel.setOnClickListener(this);
        backButton.setOnClickListener(this);
        allPauseLayout.setOnClickListener(this);
        context = getActivity().getApplicationContext();

        // On the in-progress screen the title is fixed text and the all-pause control is shown;
        // otherwise the title comes from the first record's series title and stays as the layout
        // default when the list is null or empty.
        if (serieId == -1) {//则为正在缓存界面
            titleView.setText("正在缓存");
            allPauseLayout.setVisibility(View.VISIBLE);
        } else {
            if (downloadInfoList != null && !downloadInfoList.isEmpty())
                titleView.setText(downloadInfoList.get(0).getSerie_title());
            allPauseLayout.setVisibility(View.GONE);
        }

        // Fetched before the adapter is built; getCount reports zero rows while downloadManager is
        // null.
        downloadManager = DownloadService.getDownloadManager(context);
        adapter = new DownloadAdapter(context);
        adapter.setData(downloadInfoList);
        listView.setAdapter(adapter);
        return rootView;
    }

    private void hideLiveRemind() {
        // The same HIDE_START_LIVE_REMIND action is one of the three this fragment's receiver
        // listens for.
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    /**
     * Selection sort, ascending by video number: each pass finds the smallest remaining number,
     * moves it to the result and removes it from the input. For numbers [3,1,2] the passes pick 1,
     * then 2, then 3. The input list ends up empty, so callers pass a copy.
     */
    private List<DownloadInfo> sortByVideoNumber(List<DownloadInfo> downloadInfos) {
        List<DownloadInfo> newDownloadInfos = new ArrayList<>();
        int size = downloadInfos.size();
        for (int j = 0; j < size; j++) {
            int index = 0;
            for (int i = 0; i < downloadInfos.size(); i++) {
                // The strict comparison keeps the earliest of equal numbers, so ties keep their
                // input order.
                if (downloadInfos.get(index).getVideo_number() > downloadInfos.get(i).getVideo_number()) {
                    index = i;
                }
            }
            Logger.v("test", "-------" + index);
            newDownloadInfos.add(downloadInfos.get(index));
            downloadInfos.remove(index);
        }
        return newDownloadInfos;
    }

    /**
     * Returns true when the video id already appears as one entry of the comma-joined
     * first_click_ids preference.
     */
    private boolean isClickRecorded(int videoId) {//区分是否是第一次点击（历史记录）
        SharedPreferences solidPreferences = ApplicationContext.sharepre;
        String clickIds = solidPreferences.getString("first_click_ids", "");
        // The stored string ends every id with a comma, and the leading comma added here lets the
        // first id match too. For "12,7," the test string is ",12,7,", so id 7 matches ",7," while
        // id 1 finds no ",1,".
        if (("," + clickIds).contains("," + videoId + ",")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One per inflated row, stored as the row's tag; info is whatever record the row last showed,
     * and refresh() always draws that record.
     */
    public class DownloadViewHolder {
        ImageView newVideoImage;
        RelativeLayout itemLayout;
        TextView titleText;
        TextView statusText;
        ImageView controlIcon;
        ProgressBar progressBar;
        private CheckBox deleteCheck;
        private DownloadInfo info;
        ImageView videoImage;
        View videoImageBg;
        TextView percentText;
        /**
         * Set only when the file length is known, so a row keeps the value from its last refresh
         * with a known length; the SUCCESS branch reads it.
         */
        private int totalMb;
        View line;

        /**
         * Finds the row's views by id; getView also runs ViewUtils.inject on the holder after
         * this.
         */
        public DownloadViewHolder(DownloadInfo downloadInfo, View convertView) {
            info = downloadInfo;
            titleText = (TextView) convertView.findViewById(R.id.title);
            statusText = (TextView) convertView.findViewById(R.id.status);
            progressBar = (ProgressBar) convertView.findViewById(R.id.offline_bar);
            itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            controlIcon = (ImageView) convertView.findViewById(R.id.control_img);
            videoImage = (ImageView) convertView.findViewById(R.id.video_img);
            newVideoImage = (ImageView) convertView.findViewById(R.id.video_img_new);
            videoImageBg = convertView.findViewById(R.id.video_img_bg);
            deleteCheck = (CheckBox) convertView.findViewById(R.id.offline_delete_btn);
            percentText = (TextView) convertView.findViewById(R.id.percent);
            line = convertView.findViewById(R.id.line);
        }

        public void update(DownloadInfo downloadInfo) {
            info = downloadInfo;

            // A rebound row stops its download when not on WiFi and non-WiFi downloading is off,
            // unless the state is SUCCESS. This runs only for reused rows, because fresh rows call
            // refresh() directly.
            if (downloadInfo.getState().value() != HttpHandler.State.SUCCESS.value() && !AppUtils.isWiFi() && !ApplicationContext.sharepre.getBoolean("allow_non_wifi_download", false)) {
                // The stop is attempted each time the row is rebound while those conditions hold;
                // a DbException is only printed and the row is still redrawn.
                try {
                    downloadManager.stopDownload(downloadInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            refresh();
        }

        public void refresh() {
            // The "new" badge is driven by a boolean preference keyed by the bare video id;
            // playing a finished video removes that key.
            newVideoImage.setVisibility(ApplicationContext.sharepre.getBoolean("" + info.getVideo_id(), false) ? View.VISIBLE : View.GONE);
            titleText.setText(info.getVideo_title());
            //区分正在下载
            if (info.getFileLength() > 0) {
                // The product is taken before dividing, so the percentage is a whole number:
                // 5,242,880 of 20,971,520 bytes gives 524,288,000 / 20,971,520 = 25.
                progressBar.setProgress((int) (info.getProgress() * 100 / info.getFileLength()));
                int perSent = (int) (info.getProgress() * 100 / info.getFileLength());
                // Both sizes are floored to whole megabytes: 20,971,520 bytes gives 20, while a
                // 600 KB file gives 0 and falls to the "/1M" branch below.
                totalMb = (int) (info.getFileLength() / 1024f / 1024f);
                int currentM = (int) (info.getProgress() / 1024f / 1024f);
                if (totalMb >= 1) {
                    percentText.setText(currentM + "M/" + totalMb + "M");
                } else {
                    // Under one megabyte the total is shown as 1M, so a 600 KB file half done
                    // reads "0M/1M".
                    percentText.setText(currentM + "M" + "/" + "1M");
                }
                Logger.d("OfflineFragment", perSent + "%下载进度" + (info.getProgress() / 1024 / 1024) + "M/" + (info.getFileLength() / 1024 / 1024) + "M");
            } else {
                progressBar.setProgress(0);
                percentText.setText("0M");
            }

            // Reset for every bind because a reused row may last have shown SUCCESS, which hides
            // the progress bar.
            statusText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            HttpHandler.State state = info.getState();
            // States without a case leave the status text and icon as the previous binding left
            // them.
            switch (state) {
                case WAITING:
                    statusText.setText("排队中");
                    controlIcon.setVisibility(View.VISIBLE);
                    controlIcon.setImageResource(R.drawable.offline_loading_wait);
                    Logger.d("OfflineFragment", "排队中");
                    break;

                case STARTED:
                    statusText.setText("开始");
                    controlIcon.setVisibility(View.VISIBLE);
                    controlIcon.setImageResource(R.drawable.offline_loading_start);
                    Logger.d("OfflineFragment", "开始下载");
                    break;

                case LOADING:
                    statusText.setText("下载中");
                    controlIcon.setVisibility(View.VISIBLE);
                    controlIcon.setImageResource(R.drawable.offline_loading_start);
                    progressBar.setVisibility(View.VISIBLE);
                    Logger.d("OfflineFragment", "下载中" + "progress=" + (info.getProgress() / 1024 / 1024) + "M");
                    break;

                case CANCELLED:
                    statusText.setText("暂停");
                    controlIcon.setVisibility(View.VISIBLE);
                    controlIcon.setImageResource(R.drawable.offline_loading_pause);
                    Logger.d("OfflineFragment", "暂停下载");
                    break;

                case FAILURE:
                    controlIcon.setVisibility(View.VISIBLE);
                    controlIcon.setImageResource(R.drawable.offline_loading_pause);
                    statusText.setText("下载失败");
                    Logger.d("OfflineFragment", "下载失败");
                    break;

                case SUCCESS:
                    statusText.setText("下载完成");
                    controlIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                    // A finished row shows only the total size, with the same 1M floor as above.
                    if (totalMb >= 1) {
                        percentText.setText(totalMb + "M");
                    } else {
                        percentText.setText("1M");
                    }
                    Logger.d("OfflineFragment", "下载完成");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sent when setData finds the list empty.
     */
    private void sendNoneItemBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodiantv.noneItem");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    /**
     * Sent on deletion of an unplayed finished video and on the first play of a video.
     */
    private void sendDeleteItemBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodiantv.deleteItem");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    class DownloadAdapter extends BaseAdapter {

        private final Context context;
        private final LayoutInflater inflater;
        List<DownloadInfo> items;
        /**
         * Thumbnails are cached on disk only, decoded as RGB_565 and sampled down by a power of
         * two.
         */
        private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        /**
         * Keyed by row position, not by record; setData rebuilds it with one false entry per row,
         * and getView adds false for any position it lacks.
         */
        Map<Integer, Boolean> checkedMap = new HashMap<>();

        /**
         * Sets keys 0 to size-1, which matches the key set setData builds, then redraws every row
         * and updates the check-all label; adapter is the outer field, the same instance after
         * onCreateView.
         */
        public void configCheckMap(boolean configValue) {
            for (int i = 0; i < checkedMap.keySet().size(); i++) {
                checkedMap.put(i, configValue);
            }
            adapter.notifyDataSetChanged();
            changeCheckAllState();
        }

        private DownloadAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            items = new ArrayList<DownloadInfo>();
        }

        /**
         * Clears all checks on every call. Unless serieId is -1, a copy of the rows is sorted by
         * video number, so the list passed in is kept. A null list leaves the adapter empty.
         */
        public void setData(List<DownloadInfo> items) {
            // The old list is cleared before the reference is replaced, and checks are cleared
            // with it.
            this.items.clear();
            checkedMap.clear();
            if (items != null) {
                if (serieId != -1) {//表示不是正在下载视频
                    this.items = sortByVideoNumber(new ArrayList<DownloadInfo>(items));
                } else {
                    // On the in-progress screen the list is kept by reference, not copied, so
                    // changes its owner makes show up on the next notifyDataSetChanged.
                    this.items = items;
                }
            }
            for (int i = 0; i < this.items.size(); i++) {
                checkedMap.put(i, false);
            }
            // All entries are false at this point, so the label always goes back to check-all.
            changeCheckAllState();
            if (this.items.isEmpty()) {
                // View.VISIBLE shows the empty tip; any other value hides it.
                updateEmptyState(View.VISIBLE);
            } else {
                updateEmptyState(View.GONE);
            }
        }

        @Override
        public int getCount() {
            // Zero rows while downloadManager or the list is missing or empty, so getView never
            // runs without a manager.
            return ((downloadManager != null) && (items != null) && (items.size() != 0)) ? items.size() : 0;
        }

        @Override
        public DownloadInfo getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            DownloadViewHolder viewHolder = null;
            DownloadInfo info = items.get(position);
            Logger.v("test", "getView" + info.getVideo_number());
            // A fresh row is drawn with refresh(), which skips the network check in update(); a
            // reused row goes through update(), which may stop the download first.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_offline_loading, null);
                viewHolder = new DownloadViewHolder(info, convertView);
                ViewUtils.inject(viewHolder, convertView); //注入view和事件
                convertView.setTag(viewHolder);
                viewHolder.refresh();
            } else {
                viewHolder = (DownloadViewHolder) convertView.getTag();
                viewHolder.update(info);
            }
            // A new listener for each bind captures the position and the record at that moment, so
            // taps act on what the row shows now.
            viewHolder.itemLayout.setOnClickListener(new ItemClickListener(position));
            ImageLoader.getInstance().displayImage(info.getVideo_img_url(), viewHolder.videoImage, displayOptions);
            viewHolder.videoImageBg.setBackgroundResource(R.drawable.shape_offline_item_bg);
            // Only records with a live HttpHandler get a callback; the tag holds the holder
            // weakly, so a recycled or dropped row does not stay in memory through the download.
            HttpHandler<File> handler = info.getHandler();
            if (handler != null) {
                RequestCallBack<File> calback = handler.getRequestCallBack();
                if (calback instanceof DownloadManager.ProxyCallBack) {
                    DownloadManager.ProxyCallBack proxyCallBack = (DownloadManager.ProxyCallBack) calback;
                    // 首次加载时为开始、下载中或暂停的任务重新设置callBack, 否则只在没有callBack时设置
                    if (firstLoad && (info.getState().equals(HttpHandler.State.STARTED) || info.getState().equals(HttpHandler.State.LOADING)
                            || info.getState().equals(HttpHandler.State.CANCELLED))) {
                        proxyCallBack.setBaseCallBack(new DownloadCallback());
                        firstLoad = false;
                    } else {
                        if (proxyCallBack.getBaseCallBack() == null) {
                            proxyCallBack.setBaseCallBack(new DownloadCallback());
                        }
                    }
                }
                // 设置callBack的tag
                calback.setUserTag(new WeakReference<DownloadViewHolder>(viewHolder));
            }
            //勾选删除控制
            viewHolder.deleteCheck.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            // The new listener is attached before setChecked, so the programmatic check writes
            // this row's own position back to checkedMap rather than the recycled row's old
            // position.
            viewHolder.deleteCheck.setOnCheckedChangeListener(new CheckChangeListener(position));
            if (checkedMap.get(position) == null)
                checkedMap.put(position, false);
            viewHolder.deleteCheck.setChecked(checkedMap.get(position));
            return convertView;
        }

        /**
         * Strips the "id," entry from first_comp_ids and writes back only when it was present.
         */
        private void removeFirstCompId(long videoId) {
            // For first_comp_ids "5,12," and id 12, the test string ",5,12," contains ",12,", the
            // replace gives ",5," and substring(1) stores "5,". An absent id leaves the preference
            // untouched.
            String videoIdtemp = "," + videoId + ",";
            SharedPreferences solidPreferences = ApplicationContext.sharepre;
            String compIds = "," + solidPreferences.getString("first_comp_ids", "");
            if (compIds.contains(videoIdtemp)) {
                String newCompIds = compIds.replace(videoIdtemp, ",").substring(1);
                solidPreferences.edit().putString("first_comp_ids", newCompIds).commit();
            }
        }

        /**
         * Same procedure as removeFirstCompId applied to first_click_ids, so a deleted video
         * counts as never played if it is downloaded again.
         */
        private void removeFirstClickId(long videoId) {
            String videoIdtemp = "," + videoId + ",";
            SharedPreferences solidPreferences = ApplicationContext.sharepre;
            String clickIds = "," + solidPreferences.getString("first_click_ids", "");
            if (clickIds.contains(videoIdtemp)) {
                String newClickIds = clickIds.replace(videoIdtemp, ",").substring(1);
                solidPreferences.edit().putString("first_click_ids", newClickIds).commit();
            }
        }

        void deleteDownload(DownloadInfo info) {
            try {
                // For a SUCCESS state, deleteItem is broadcast only if the video was never recorded
                // as clicked. The id is then stripped from both preference lists. The download
                // record is removed in every state, and DbException is only logged.
                if (info.getState().value() == HttpHandler.State.SUCCESS.value()) {//下载成功后才删除comp
                    if (!isClickRecorded(info.getVideo_id())) {
                        sendDeleteItemBroadcast();
                    }
                    removeFirstCompId(info.getVideo_id());
                    removeFirstClickId(info.getVideo_id());
                }
                // Reached for every state, so a running or paused task is removed too; only the
                // preference cleanup above depends on SUCCESS.
                downloadManager.removeDownload(info);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }

        /**
         * The check position is fixed when the listener is made in getView, and each change
         * updates the label immediately.
         */
        private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            int position;

            public CheckChangeListener(int position) {
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedMap.put(position, isChecked);
                changeCheckAllState();
            }
        }

        /**
         * The record is read from adapter.items at bind time, so a later setData does not change
         * what this listener acts on.
         */
        private class ItemClickListener implements View.OnClickListener {
            DownloadInfo info;
            int position;

            public ItemClickListener(int position) {
                info = adapter.items.get(position);
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                Logger.v("OfflineFragment", "offlineFragment----click");
                if (isEditMode) {
                    // The unboxing relies on getView having filled this position in checkedMap
                    // before the row could be tapped.
                    if (adapter.checkedMap.get(position)) {
                        adapter.checkedMap.put(position, false);
                    } else {
                        adapter.checkedMap.put(position, true);
                    }
                    changeCheckAllState();
                    adapter.notifyDataSetChanged();
                } else {
                    // Network checks apply only to items that resume, so finished ones play and
                    // running ones pause offline.
                    if (info.getState() == HttpHandler.State.CANCELLED || info.getState() == HttpHandler.State.FAILURE) {
                        if (!AppUtils.isNetworkAvailable()) {
                            AppUtils.showToastFromBottom("网络连接失败，请检查网络");
                            return;
                        }
                        if (!AppUtils.isWiFi() && !ApplicationContext.sharepre.getBoolean("allow_non_wifi_download", false)) {
                            AppUtils.showToastFromBottom("当前设置只在wifi网络下缓存视频");
                            return;
                        }
                    }
                    // Running states are stopped, paused or failed ones are resumed with a fresh
                    // callback, and finished ones are played; any other state does nothing.
                    switch (info.getState()) {
                        case WAITING:
                        case STARTED:
                        case LOADING:
                            synchronized (this) {
                                try {
                                    downloadManager.stopDownload(info);
                                } catch (DbException e) {
                                    LogUtils.e(e.getMessage(), e);
                                }
                            }
                            break;
                        case CANCELLED:
                        case FAILURE:
                            try {
                                downloadManager.resumeDownload(info, new DownloadCallback());
                            } catch (DbException e) {
                                LogUtils.e(e.getMessage(), e);
                            }
                            // 更新下，避免UI上显示不同步
                            adapter.notifyDataSetChanged();
                            break;
                        case SUCCESS:
                            // A finished record whose file or folder is gone is removed instead of
                            // played.
                            File file = new File(info.getFileSavePath());
                            File fileTemp = file;
                            // Multi-segment PC downloads are saved inside a folder, so the
                            // folder's existence is checked rather than the file path.
                            if (info.isPcDownload() && !info.isSingleSegment()) {//说明是多段的且是pc的下载
                                fileTemp = file.getParentFile();
                            }
                            if (!fileTemp.exists()) {//防止下载完成的视频被删除后依然可以点击
                                try {
                                    AppUtils.showToast("视频已被删除，请重新下载");
                                    downloadManager.removeDownload(info);
                                    adapter.notifyDataSetChanged();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            // Recorded before playback, so the first play of a video sends
                            // deleteItem and adds its id to first_click_ids.
                            recordFirstClick(info.getVideo_id());
                            // Builds a one-source video from the fields stored with the download
                            // so playback needs no network lookup.
                            TomatoVideo video = new TomatoVideo();
                            ArrayList<VideoSource> videoSourceList = new ArrayList<>();
                            VideoSource source = new VideoSource();
                            source.setDirect_url(info.getDirect_url());
                            source.setProvider(info.getProvider());
                            source.setSource_url(info.getSource_url());
                            videoSourceList.add(source);
                            video.setVideoSourceList(videoSourceList);
                            video.setId(info.getVideo_id());
                            video.setTitle(info.getVideo_title());
                            ImageUrls urls = new ImageUrls();
                            urls.setUrl(info.getVideo_img_url());
                            video.setImageurls(urls);
                            video.setNumber(info.getVideo_number());
                            video.setIsVideoFromHistoryOrOffline(true);
                            VideoFragment videoFragment = VideoFragment.newInstance(info.getSerie_id(), video, 0);
                            FragmentManager manager = activity.getSupportFragmentManager();
                            FragmentTransaction ft = manager.beginTransaction();
                            // The player replaces the fragment in real_second_content; no back
                            // stack entry is added here.
                            ft.replace(R.id.real_second_content, videoFragment);
                            ft.commit();
                            // Removing the key turns off this row's "new" badge on the next
                            // refresh.
                            ApplicationContext.sharepre.edit().remove("" + info.getVideo_id()).commit();
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * Returns the live map, so callers see and change the adapter's own checks.
         */
        public Map<Integer, Boolean> getIsCheckedMap() {
            return checkedMap;
        }
    }

    /**
     * Appends the id with a trailing comma only when it is absent: "" becomes "7,", then "7,"
     * becomes "7,9," for id 9. A repeat click changes nothing and sends no broadcast.
     */
    private void recordFirstClick(int videoId) {
        SharedPreferences solidPreferences = ApplicationContext.sharepre;
        String clickIds = solidPreferences.getString("first_click_ids", "");
        if (!isClickRecorded(videoId)) {
            String newClickIds = clickIds + videoId + ",";
            sendDeleteItemBroadcast();
            solidPreferences.edit().putString("first_click_ids", newClickIds).commit();
        }
    }

    /**
     * Every download event only redraws the tagged row from its holder's current record; the
     * progress numbers passed in are ignored.
     */
    private class DownloadCallback extends RequestCallBack<File> {

        private void notifyHolder() {
            // userTag stays null until getView tags the callback, so a callback created by a
            // resume click redraws nothing until its row is bound again.
            if (this.userTag == null) return;
            WeakReference<DownloadViewHolder> tag = (WeakReference<DownloadViewHolder>) this.userTag;
            DownloadViewHolder holderTag = tag.get();
            if (holderTag != null) holderTag.refresh();
        }

        @Override
        public void onStart() {
            notifyHolder();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            notifyHolder();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            notifyHolder();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            notifyHolder();
        }

        @Override
        public void onCancelled() {
            notifyHolder();
        }
    }

    @Override
    public void onResume() {
        Logger.v("OfflineFragment", "onResume");
        super.onResume();
        // Rows are redrawn on return, since task states may have changed while the fragment was
        // hidden.
        adapter.notifyDataSetChanged();
        // Page tracking is paired: started here, ended in onPause.
        TCAgent.onPageStart(ApplicationContext.mContext, "OfflineFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ApplicationContext.mContext, "OfflineFragment");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        ApplicationContext.mContext.unregisterReceiver(receiver);
    }

    private void openLiveRoom() {
        // A missing login stops here with a toast; with no liveInfo only a log line is written.
        if (ApplicationContext.user == null) {
            AppUtils.showToastFromBottom("尚未登录 请登录后重试");
            return;
        }

        if (liveInfo == null) {
            Log.v("liveBroadcast", "直播间不存在");
        } else {
            Intent intent = new Intent(getActivity(), LiveVideoActivity.class);
            // The viewer opens the room as its host when their user id equals the room owner's id.
            if (ApplicationContext.user.getUserId().equals(liveInfo.getUser().getUserId())) {
                intent.putExtra("isLive", true);
            } else {
                intent.putExtra("isLive", false);
            }
            intent.putExtra("live_cid", liveInfo.getCid());
            intent.putExtra("serie_id", "" + liveInfo.getSeriesId());
            intent.putExtra("default_image", liveInfo.getIamgeUrl());
            intent.putExtra("title", liveInfo.getTitle());
            intent.putExtra("likes", liveInfo.getLikes());
            intent.putExtra("viewers", liveInfo.getViewers());
            intent.putExtra("the_host_id", liveInfo.getUser().getUserId());
            intent.putExtra("the_host_name", liveInfo.getUser().getUserName());
            intent.putExtra("the_host_avatar", liveInfo.getUser().getUserImage());

            intent.putExtra("live_status", liveInfo.getStatus());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.popBackStack();
                break;
            case R.id.all_pause_ll:
                if (adapter.items == null || adapter.items.size() == 0) {
                    AppUtils.showToastFromBottom("无缓存视频");
                    return;
                }
                // The label's current text selects the mode: "全部暂停" stops tasks, any other text
                // resumes them.
                if ("全部暂停".equals(allPauseText.getText())) {
                    // Disabled while the loop runs and enabled again afterwards.
                    allPauseLayout.setEnabled(false);
                    if (adapter.items != null) {
                        for (DownloadInfo d : adapter.items) {
                            // Only WAITING, STARTED and LOADING tasks are stopped; failed or
                            // stopped DbExceptions are only logged.
                            if (d.getState().equals(HttpHandler.State.WAITING) || d.getState().equals(HttpHandler.State.STARTED)
                                    || d.getState().equals(HttpHandler.State.LOADING)) {
                                synchronized (this) {
                                    try {
                                        downloadManager.stopDownload(d);
                                    } catch (DbException e) {
                                        LogUtils.e(e.getMessage(), e);
                                    }
                                }
                            }
                        }
                    }
                    // The manager's current task is cleared once all tasks are stopped, then the
                    // control switches to its resume form.
                    downloadManager.setCurrentDownload(null);
                    allPauseText.setText("全部开始");
                    allPauseIcon.setImageResource(R.drawable.offline_all_start);
                    allPauseLayout.setEnabled(true);
                } else {
                    // The network and Wi-Fi rules are checked before any task is touched, so a
                    // refusal leaves the label unchanged.
                    if (!AppUtils.isNetworkAvailable()) {
                        AppUtils.showToastFromBottom("网络连接失败，请检查网络");
                        return;
                    }
                    if (!AppUtils.isWiFi() && !ApplicationContext.sharepre.getBoolean("allow_non_wifi_download", false)) {
                        AppUtils.showToastFromBottom("当前设置只在wifi网络下缓存视频");
                        return;
                    }
                    allPauseLayout.setEnabled(false);
                    if (adapter.items != null) {
                        for (DownloadInfo d : adapter.items) {
                            // Only CANCELLED and FAILURE tasks are resumed, each with its own new
                            // callback; the list is redrawn after each one.
                            if (d.getState().equals(HttpHandler.State.CANCELLED) || d.getState().equals(HttpHandler.State.FAILURE)) {
                                try {
                                    downloadManager.resumeDownload(d, new DownloadCallback());
                                } catch (DbException e) {
                                    LogUtils.e(e.getMessage(), e);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    allPauseText.setText("全部暂停");
                    allPauseIcon.setImageResource(R.drawable.offline_all_pause);
                    allPauseLayout.setEnabled(true);
                }
                break;
            case R.id.live_remind_cancle://点击提示框关闭提示
                hideLiveRemind();
                break;
            case R.id.live_remind_go://点击提示框进入直播间
                hideLiveRemind();
                openLiveRoom();
                break;
            default:
                break;
        }
    }

    /**
     * Wires the edit action bar (done, check-all, delete) and the edit icon to listener objects
     * that each receive this fragment.
     */
    private void initTopActions(View rootView) {
        menuEditIcon = (ImageView) rootView.findViewById(R.id.iv_menu_edit);
        topLayout = rootView.findViewById(R.id.top_layout);
        topActionLayout = rootView.findViewById(R.id.top_action_layout);
        topActionBar = new ActionBarView(topActionLayout);
        topActionBar.setOnClickListener(R.id.iv_action_done, new OfflineCancelClickListener(this));
        topActionBar.setOnClickListener(R.id.tv_check_all_switch, new OfflineCheckAllClickListener(this));
        topActionBar.setOnClickListener(R.id.iv_action_delete, new OfflineDeleteClickListener(this));
        menuEditIcon.setOnClickListener(new OfflineEnterEditClickListener(this));
    }

    /**
     * The action bar replaces the title bar and the all-pause control is hidden on every screen.
     */
    final void showEditMode() {
        topActionLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.INVISIBLE);
        allPauseLayout.setVisibility(View.GONE);
    }

    /**
     * The all-pause control comes back only on the in-progress screen, as in onCreateView.
     */
    final void hideEditMode() {
        topActionLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
        allPauseLayout.setVisibility(serieId == -1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts the true values in checkedMap; entries are per position, so the count cannot exceed
     * the row count.
     */
    final int getCheckedCount() {
        int count = 0;
        Map<Integer, Boolean> checkedMap = adapter.getIsCheckedMap();
        if (checkedMap != null) {
            for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
                if (entry.getValue()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 判断当前Item选择情况
     */
    public void changeCheckAllState() {
        // Zero checks and an empty map both fall into the first branch, so the label reads
        // un-check-all only when at least one row exists and every row is ticked; 3 of 3 checked
        // gives un-check-all, 2 of 3 gives check-all.
        int checkedCount = getCheckedCount();
        Logger.e("changeCheckAllState()", "selected number：" + checkedCount);
        //根据选择的Item个数，改变按钮的切换状态
        if (checkedCount == 0) {
            topActionBar.setText(R.id.tv_check_all_switch, getResources().getString(R.string.action_check_all));
        } else if (checkedCount == adapter.getIsCheckedMap().size()) {
            topActionBar.setText(R.id.tv_check_all_switch, getResources().getString(R.string.action_un_check_all));
        } else {
            topActionBar.setText(R.id.tv_check_all_switch, getResources().getString(R.string.action_check_all));
        }
    }

    /**
     * View.VISIBLE shows the no-data tip, hides the edit icon and broadcasts noneItem; any other value shows
     * the list controls.
     */
    private void updateEmptyState(int visibility) {
        // The noneItem broadcast goes out on every setData that leaves the list empty, not only
        // the first.
        if (visibility == View.VISIBLE) {
            noDataTip.setVisibility(View.VISIBLE);
            menuEditIcon.setVisibility(View.GONE);
            sendNoneItemBroadcast();
        } else {
            noDataTip.setVisibility(View.GONE);
            menuEditIcon.setVisibility(View.VISIBLE);
        }
    }
}
