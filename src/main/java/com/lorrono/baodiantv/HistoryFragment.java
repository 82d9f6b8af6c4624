/*
 * Shows the user's watch history in a paged, pull-to-refresh list, with an edit bar for selecting
 * rows. For a logged-out user, loadData builds every row from the local history database in one
 * pass. For a logged-in user, it requests pages from the server through HistoryLoader using a
 * signed query string, and DataCallback merges each result into dataList and the adapter. The
 * fields pageNumber, loading, loadFailed and hasMore are shared by loadData, DataCallback and the
 * scroll listener, so on the server path a new request starts only after the previous callback has
 * cleared loading. A receiver for login, logout and local-history-save broadcasts is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.lorrono.baodiantv;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.baodiantv.adapter.HistoryAdapter;
import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.api.HistoryLoader;
import com.lorrono.baodiantv.util.DatabaseManager;
import com.lorrono.baodiantv.util.AppUtils;
import com.lorrono.baodiantv.entity.HistoryItem;
import com.lorrono.baodiantv.entity.ImageUrls;
import com.lorrono.baodiantv.entity.LocalHistoryVideo;
import com.lorrono.baodiantv.entity.Serie;
import com.lorrono.baodiantv.entity.TomatoVideo;
import com.lorrono.baodiantv.entity.VideoSource;
import com.lorrono.baodiantv.view.ActionBarView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.tendcloud.tenddata.TCAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryFragment extends Fragment implements View.OnClickListener {

	/**
	 * Sent as client_id and also placed in the signed text; SECRET_KEY is only appended to the
	 * signed text and does not appear in the query string.
	 */
	private static final String CLIENT_ID = "YOUR_CLIENT_ID";
	private static final String SECRET_KEY = "YOUR_SECRET_KEY";

	private View rootView;
	ListView historyListView;
	PtrClassicFrameLayout ptrFrame;
	private LinearLayout loadLayout;
	private TextView tipNoData;
	private ImageView backBtn;
	/**
	 * Set when a response comes back null; while it is set, a non-reload load asks for the current
	 * page again instead of advancing.
	 */
	private boolean loadFailed = false;
	HistoryAdapter adapter;
	ArrayList<HistoryItem> dataList = new ArrayList<HistoryItem>();
	/**
	 * 1-based server page, reset to 1 on first load or reload and advanced only by
	 * scroll-triggered loads that follow a success.
	 */
	private int pageNumber = 1;
	private HistoryLoader historyLoader = new HistoryLoader();
	/**
	 * Cleared when a later page comes back empty or when the local list is shown; the scroll
	 * listener then shows the all-loaded text instead of loading.
	 */
	boolean hasMore = true;
	/**
	 * Prevents overlapping server requests: set before each request and cleared in dataBack, but
	 * only while the fragment is still added.
	 */
	private boolean loading = false;

	private BroadcastReceiver receiver = new HistoryReceiver(this);

	/***************************** 编辑操作 ***********************************/
	private View topLayout;// 顶部布局
	ActionBarView topActionBar;
	private ImageView menuEditView;
	private View topActionLayout;// 标题栏
	/**
	 * Read through isShowCB; while true, onResume brings the edit bar and check-all label back.
	 */
	boolean showCheckBox;// 多选框显示的状态
	AnimationDrawable loadingAnim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorrono.baodiantv.logoutSuccess");
		filter.addAction("com.lorrono.baodiantv.loginSuccess");
		filter.addAction("com.lorrono.baodiantv.saveToLocalHistory");
		// Registered on the application context, so it keeps receiving these actions while the
		// view is detached, until onDestroy unregisters it.
		ApplicationContext.mContext.registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept for the fragment's lifetime, so initViews and the first load
		// run once per instance and the list keeps its rows across view recreation.
		if (rootView == null) {
			rootView = View.inflate(getActivity(), R.layout.fragment_history,
					null);
			initViews();
			loadData(true,false,false);
		} else {
			// A kept view can still belong to its previous container, and a view with a parent
			// cannot be added to another one, so it is detached first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initViews() {
		historyListView = (ListView) rootView
				.findViewById(R.id.video_history_listview);
		loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
		tipNoData = (TextView) rootView.findViewById(R.id.tip_no_data);
		backBtn = (ImageView) rootView.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		tipNoData.setOnClickListener(this);
		ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.fragment_ptr_home_ptr_frame);
		// 初始化编辑相关的控件
		initEditBar(rootView);

		adapter = new HistoryAdapter(getActivity(), historyListView,this);
		MineFragment.followCount(this, adapter);
		// Paging is driven by this listener, which calls loadData(false, true, false) at the end
		// of the list.
		historyListView.setOnScrollListener(new ScrollLoadListener());
		historyListView.setAdapter(adapter);
		initPullRefresh();
	}

	public HistoryAdapter getmAdapter() {
		return adapter;
	}

	/**
	 * 加载历史数据
	 */
	public void loadData(boolean isFirstLoad, boolean isOnScroll,
			boolean isReload) {
		// Does nothing before initViews has run, because loadLayout is assigned there.
		if (loadLayout != null) {

			// Logged out: rows come only from the local database, ordered by descending
			// currentTimeMillis, and paging is switched off.
			if (ApplicationContext.user == null) {
				loadLayout.setVisibility(View.GONE);
				hasMore = false;
				View footView = historyListView.findViewWithTag("footview");
				footView.findViewById(R.id.footer_bar).setVisibility(View.GONE);
				DbUtils dbUtils = DatabaseManager.getInstance()
						.getLocalHistoryDb();
				List<LocalHistoryVideo> videoList = null;
				// A database error leaves videoList null, which ends in the no-data tip.
				try {
					videoList = dbUtils.findAll(Selector.from(
							LocalHistoryVideo.class).orderBy(
							"currentTimeMillis", true));
				} catch (DbException e) {
					e.printStackTrace();
				}
				if (videoList != null && videoList.size() != 0) {
					setEmptyState(View.GONE);
					ArrayList<HistoryItem> historyItems = new ArrayList<HistoryItem>();
					// Each local row is expanded into a HistoryItem with a nested TomatoVideo, a
					// single VideoSource and a Serie, so the adapter gets the same HistoryItem
					// type as on the server path.
					for (int i = 0; i < videoList.size(); i++) {
						LocalHistoryVideo localHistoryVideo = videoList.get(i);

						HistoryItem item = new HistoryItem();
						item.setId(localHistoryVideo.getVid());
						// Local entries carry no update count, so it is fixed at 0.
						item.setUpdateNumber(0);
						item.setPercent(localHistoryVideo.getPercent());
						item.setImageUrl(localHistoryVideo
								.getImageurls_url());
						item.setTitle(localHistoryVideo.getVideo_title());

						TomatoVideo video = new TomatoVideo();
						video.setSubtitlesCount(localHistoryVideo
								.getSubtitlesCount());
						video.setId(localHistoryVideo.getVid());
						// One ImageUrls object serves as the video's image and, further down, as
						// the serie icon.
						ImageUrls imageurls = new ImageUrls();
						imageurls.setUrl(localHistoryVideo
								.getImageurls_url());
						video.setImageurls(imageurls);
						video.setSerieId(localHistoryVideo.getSerieId());
						video.setTitle(localHistoryVideo.getVideo_title());
						video.setNumber(localHistoryVideo
								.getVideoNumber());

						ArrayList<VideoSource> videoSources = new ArrayList<VideoSource>();
						VideoSource source = new VideoSource();
						source.setSource_url(localHistoryVideo
								.getSource_url());
						source.setDirect_url(localHistoryVideo
								.getDirect_url());
						source.setProvider(localHistoryVideo
								.getProvider());
						videoSources.add(source);
						video.setVideoSourceList(videoSources);
						item.setVideo(video);
						Serie serie = new Serie();
						serie.setId(localHistoryVideo.getSerieId());
						serie.setTitle(localHistoryVideo
								.getSerie_title());
						serie.setDescription(localHistoryVideo
								.getSerie_title());
						serie.setIcon(imageurls);
						serie.setVideo(video);
						serie.setSubtitlesCount(localHistoryVideo
								.getSubtitlesCount());
						item.setSerie(serie);
						historyItems.add(item);
					}
					adapter.setInfos(historyItems);
				} else {
					tipNoData.setText("暂无数据");
					setEmptyState(View.VISIBLE);
				}

			} else {
				// While a request is outstanding, every further call is ignored, including
				// reloads.
				if (!loading) {
					setEmptyState(View.GONE);
					loading = true;
					// First load and reload both restart at page 1 and turn paging back on.
					if (isFirstLoad || isReload) {
						pageNumber = 1;
						hasMore = true;
						historyLoader.loadVideoHistory(
								ApiUrls.getVideoHistoryUrl(buildHistoryUrl(pageNumber)),
								new DataCallback());
					} else {
						// After a failed load, the same page is requested again without advancing
						// pageNumber.
						if (loadFailed) {
							historyLoader
									.loadVideoHistory(
											ApiUrls.getVideoHistoryUrl(buildHistoryUrl(pageNumber)),
											new DataCallback());
						} else {
							// Only scroll-triggered calls advance the page; for example, after
							// page 2 succeeds, the next scroll load requests page 3.
							if (isOnScroll) {
								pageNumber++;
								historyLoader
										.loadVideoHistory(
												ApiUrls.getVideoHistoryUrl(buildHistoryUrl(pageNumber)),
												new DataCallback());
							}

						}

					}
				}
			}
		}
	}

	/**
	 * Receives server results: null means the request failed, and an empty list means there are no
	 * rows for that page.
	 */
	class DataCallback implements HistoryLoader.HistoryLoadCallback {

		@Override
		public void dataBack(ArrayList<HistoryItem> historys) {
			// Skips all state and UI updates once the fragment is no longer attached to its
			// activity.
			if (isAdded()) {
				loading = false;
				loadLayout.setVisibility(View.GONE);
				// A failure on page 1 clears the list and shows a tap-to-retry tip. On later pages
				// only the footer is hidden, and rows already shown are kept. Either way the next
				// load asks for the failed page again.
				if (historys == null) {
					loadFailed = true;
					if (pageNumber == 1) {
						setEmptyState(View.VISIBLE);
						tipNoData.setText("加载失败 请点击页面重试");
						dataList.clear();
						adapter.setInfos(dataList);
					}
					historyListView.findViewWithTag("footview").setVisibility(
							View.GONE);
				} else {
					// An empty page 1 shows the no-data tip; an empty later page ends paging and
					// turns the footer into the all-loaded message.
					if (historys.size() == 0) {
						loadFailed = false;
						if (pageNumber == 1) {
							setEmptyState(View.VISIBLE);
							tipNoData.setText("暂无数据");
							dataList.clear();
							adapter.setInfos(dataList);
						} else {

							hasMore = false;
							View footView = historyListView
									.findViewWithTag("footview");
							footView.setVisibility(View.VISIBLE);
							footView.findViewById(R.id.footer_bar)
									.setVisibility(View.GONE);
							((TextView) footView
									.findViewById(R.id.footer_tip_tv))
									.setText("已经全部加载");
						}
					} else {
						historyListView.findViewWithTag("footview")
								.setVisibility(View.GONE);
						loadFailed = false;
						// Page 1 replaces the list, as after a reload; later pages append, so 20
						// rows followed by a page of 10 give 30.
						if (pageNumber == 1) {
							dataList.clear();
							dataList.addAll(historys);
						} else {
							dataList.addAll(historys);
						}
						adapter.setInfos(dataList);
					}
				}
			}
		}
	}

	/**
	 * 构建历史记录的URL
	 */
	private String buildHistoryUrl(int pageNumber) {
		// Stays empty when no user is logged in.
		String url = "";
		if (ApplicationContext.user != null) {
			// Whole seconds since the epoch; for example, 1700000000123 ms becomes 1700000000.
			String timestamp = (System.currentTimeMillis() / 1000) + "";
			String user_id = ApplicationContext.user.getUserId();
			String access_token = ApplicationContext.user.getAccessToken();
			// key=value pairs in alphabetical key order with no separators, followed by the secret
			// key.
			String sign = "access_token=" + access_token + "client_id=" + CLIENT_ID
					+ "page=" + pageNumber + "timestamp=" + timestamp + "user_id="
					+ user_id + SECRET_KEY;
			String signUrl = "";
			// The signed text is URL-encoded and then hashed with AppUtils.get32MD5; if encoding
			// throws, signUrl stays empty.
			try {
				signUrl = URLEncoder.encode(sign, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			sign = signUrl;
			// Carries the same values as the signed text plus the sign, and is handed to
			// ApiUrls.getVideoHistoryUrl by loadData.
			url = "?page=" + pageNumber + "&access_token=" + access_token
					+ "&user_id=" + user_id + "&timestamp=" + timestamp
					+ "&client_id=" + CLIENT_ID + "&sign="
					+ AppUtils.get32MD5(sign);
		}
		return url;
	}

	@Override
	public void onResume() {
		super.onResume();
		// If edit mode was on when the fragment was paused, the edit bar and check-all label are
		// restored.
		if (isShowCB()) {
			showEditBar();
			changeCheckAllState();
		}
		adapter.notifyDataSetChanged();
		// Page timing starts here and ends in onPause under the same page name.
		TCAgent.onPageStart(ApplicationContext.mContext, "HistoryFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(ApplicationContext.mContext, "HistoryFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate.
		ApplicationContext.mContext.unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			getFragmentManager().popBackStack();
			break;
		// Tapping the empty or failed tip shows the loading layout and reloads from page 1; for a
		// logged-out user this rereads the local database.
		case R.id.tip_no_data:
			loadLayout.setVisibility(View.VISIBLE);
			loadData(false, false, true);
			break;
		default:
			break;
		}
	}

	public boolean isShowCB() {
		return showCheckBox;
	}
	
	/**
	 * 初始化下拉刷新
	 */
	private void initPullRefresh() {
		// Ties the header's last-update time to this fragment.
		ptrFrame.setLastUpdateTimeRelateObject(this);
		View header = View.inflate(getActivity(), R.layout.serach_result_header, null);
		ImageView searchHeaderImage = ((ImageView) header.findViewById(R.id.search_header_data));
		ptrFrame.setHeaderView(header);
		header.setPadding(0,AppUtils.dip2px(20.0F), 0, AppUtils.dip2px(20.0F));
		// The header handler gets the header image, and the refresh handler gets this fragment.
		ptrFrame.addPtrUIHandler(new HeaderUpdateHandler(this, searchHeaderImage));
		ptrFrame.setPtrHandler(new RefreshHandler(this));
	}
	
	/**
	 * Any value other than VISIBLE hides the tip; the edit icon is shown exactly when the tip is
	 * hidden, so editing is not offered while the tip is up.
	 */
	private void setEmptyState(int visiable){
		if(visiable == View.VISIBLE){
			tipNoData.setVisibility(View.VISIBLE);
			menuEditView.setVisibility(View.GONE);
		}else{
			tipNoData.setVisibility(View.GONE);
			menuEditView.setVisibility(View.VISIBLE);
		}
			
	}

	public void setNoData() {
		setEmptyState(View.VISIBLE);
		tipNoData.setText("你还没有追剧历史");
	}

	/**
	 * 初始化编辑相关控件
	 * 
	 * @param view
	 */
	private void initEditBar(View view) {
		menuEditView = (ImageView) view.findViewById(R.id.iv_menu_edit);
		topLayout = view.findViewById(R.id.top_layout);
		topActionLayout = view.findViewById(R.id.top_action_layout);
		// Each edit-bar button gets its own listener object, which holds this fragment.
		topActionBar = new ActionBarView(topActionLayout);
		topActionBar.setOnClickListener(R.id.iv_action_done,
				new EditDoneListener(this));
		topActionBar.setOnClickListener(R.id.tv_check_all_switch,
				new CheckAllListener(this));

		topActionBar.setOnClickListener(R.id.iv_action_delete,
				new DeleteListener(this));
		menuEditView.setOnClickListener(new EditClickListener(this));
	}

	final void showEditBar() {
		topActionLayout.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE, so the top layout keeps its space in the layout.
		topLayout.setVisibility(View.INVISIBLE);
	}

	final void hideEditBar() {
		topActionLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Counts true entries in the adapter's checked map; a null map counts as 0.
	 */
	final int getCheckedCount() {
		int count = 0;
		if (adapter.getIsCheckedMap() != null) {
			for (Map.Entry<Integer, Boolean> entry : adapter.getIsCheckedMap()
					.entrySet()) {
				if (entry.getValue()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * The label reads un-check-all only when every map entry is checked; with 3 of 5 checked, or
	 * none checked, it reads check-all.
	 */
	public void changeCheckAllState() {
		int checkedCount = getCheckedCount();
		if (checkedCount == 0) {
			topActionBar.setText(R.id.tv_check_all_switch,
					getResources().getString(R.string.action_check_all));
		} else if (checkedCount == adapter.getIsCheckedMap().size()) {
			topActionBar.setText(R.id.tv_check_all_switch,
					getResources().getString(R.string.action_un_check_all));
		} else {
			topActionBar.setText(R.id.tv_check_all_switch,
					getResources().getString(R.string.action_check_all));
		}
	}

	/**
	 * One past the last visible position; for example, a first visible item of 10 with 5 visible
	 * gives 15.
	 */
	private int lastVisibleIndex;

	class ScrollLoadListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastVisibleIndex = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Acts at the end of the list when the finger is not dragging; with 20 rows, the check
			// passes once lastVisibleIndex reaches 19.
			if (lastVisibleIndex >= adapter.getCount() - 1) {
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					View footView = historyListView.findViewWithTag("footview");
					footView.setVisibility(View.VISIBLE);
					TextView tipText = (TextView) footView
							.findViewById(R.id.footer_tip_tv);
					// The footer shows the spinner and loading text before loadData runs, and
					// loadData ignores the call if a request is already running.
					if (hasMore) {
						tipText.setClickable(false);
						footView.findViewById(R.id.footer_bar).setVisibility(
								View.VISIBLE);
						tipText.setText("正在加载...");
						loadData(false, true, false);
					} else {
						tipText.setText("已经全部加载");
					}
				}
			}
		}
	}
}
