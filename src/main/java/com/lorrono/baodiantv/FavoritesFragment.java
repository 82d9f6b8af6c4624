/*
 * Lists favorite series from the local favorites table. onCreateView builds the view once and
 * calls refreshOnLogin; when signed in, the stored rows are cleared and the server request's
 * callback refills them before loadData turns each row into a VideoFavorite for the adapter. A
 * receiver registered on the application context in onCreate hears login, logout and
 * save-to-favorites broadcasts until onDestroy. Edit mode is shared state between isEditing, the
 * adapter's checked map and the top action bar.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lorrono.baodiantv.adapter.FavoritesAdapter;
import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.entity.FavoriteRecord;
import com.lorrono.baodiantv.entity.ImageUrls;
import com.lorrono.baodiantv.entity.Serie;
import com.lorrono.baodiantv.entity.TomatoVideo;
import com.lorrono.baodiantv.entity.VideoFavorite;
import com.lorrono.baodiantv.net.HttpRequest;
import com.lorrono.baodiantv.util.AppUtils;
import com.lorrono.baodiantv.util.DatabaseManager;
import com.lorrono.baodiantv.view.ActionBarView;
import com.tendcloud.tenddata.TCAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Favorite series, shown from the local database (newest first). Signed in, the server's list
 * replaces the stored one first. Hosts the multi-select edit bar like HistoryFragment.
 */
public class FavoritesFragment extends Fragment {
	/**
	 * Cached across view recreations, so the list, adapter and pull-to-refresh setup run once per
	 * fragment instance.
	 */
	private View rootView;
	ListView listView;
	PtrClassicFrameLayout ptrFrame;
	FavoritesAdapter adapter;
	private TextView tipNoData;
	private DbUtils dbUtils;
	/**
	 * Created with the fragment and registered in onCreate, so it follows the fragment's lifetime
	 * rather than its view's.
	 */
	private BroadcastReceiver receiver = new FavoritesReceiver(this);

	private View topLayout;
	ActionBarView topActionBar;
	private ImageView menuEditView;
	private View topActionLayout;
	/**
	 * True while the multi-select bar is shown; other classes read it through isShowCB.
	 */
	boolean isEditing;
	AnimationDrawable loadingAnim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorrono.baodiantv.logoutSuccess");
		filter.addAction("com.lorrono.baodiantv.loginSuccess");
		filter.addAction("com.lorrono.baodiantv.saveToFavorites");
		// Registered on the application context, so broadcasts still arrive while the view is
		// detached.
		ApplicationContext.mContext.registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first call builds everything; a later call reuses rootView and only detaches it from
		// its old parent.
		if (rootView == null) {
			rootView = View.inflate(getActivity(), R.layout.fragment_favorites, null);
			dbUtils = DatabaseManager.getInstance().getFavoritesDb();
			listView = (ListView) rootView.findViewById(R.id.favorites_listview);
			tipNoData = (TextView) rootView.findViewById(R.id.tip_no_data);
			ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.fragment_ptr_home_ptr_frame);
			menuEditView = (ImageView) rootView.findViewById(R.id.iv_menu_edit);
			topLayout = rootView.findViewById(R.id.top_layout);
			topActionLayout = rootView.findViewById(R.id.top_action_layout);
			topActionBar = new ActionBarView(topActionLayout);
			// The done, check-all and delete buttons each get a listener holding this fragment, so
			// they act on its adapter and edit state.
			topActionBar.setOnClickListener(R.id.iv_action_done, new FavoritesEditDoneListener(this));
			topActionBar.setOnClickListener(R.id.tv_check_all_switch, new FavoritesCheckAllListener(this));
			topActionBar.setOnClickListener(R.id.iv_action_delete, new FavoritesDeleteListener(this));
			menuEditView.setOnClickListener(new FavoritesEditClickListener(this));
			adapter = new FavoritesAdapter(getActivity(), listView, this);
			MineFragment.followCount(this, adapter);
			listView.setAdapter(adapter);
			ptrFrame.setLastUpdateTimeRelateObject(this);
			View header = View.inflate(getActivity(), R.layout.serach_result_header, null);
			// Adds 20 dp of padding above and below the pull-to-refresh header, converted to
			// pixels.
			header.setPadding(0, AppUtils.dip2px(20.0F), 0, AppUtils.dip2px(20.0F));
			ptrFrame.setHeaderView(header);
			ptrFrame.addPtrUIHandler(new FavoritesHeaderUpdateHandler(this, (ImageView) header.findViewById(R.id.search_header_data)));
			ptrFrame.setPtrHandler(new FavoritesRefreshHandler(this));
			// Runs only on the first view creation; the cached view keeps its data afterwards.
			refreshOnLogin();
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Signed in: the stored list is replaced by the server's (FavoritesRequestCallback stores it and
	 * calls loadData). Signed out: the stored list is shown.
	 */
	void refreshOnLogin() {
		if (ApplicationContext.user == null) {
			loadData();
			return;
		}
		// The local rows are removed before the server answers; a failed delete is only logged and
		// the request is still sent.
		try {
			dbUtils.deleteAll(FavoriteRecord.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().doGetWithNoCache(ApiUrls.getVideoFavoritesUrl(ApplicationContext.user.getUserId(),
				ApplicationContext.user.getAccessToken()), new FavoritesRequestCallback(this, dbUtils));
	}

	/**
	 * Shows the stored favorites, newest first (a series with new episodes is stored later).
	 */
	void loadData() {
		// Stays null if the query throws, which leads to the empty state below.
		List<FavoriteRecord> records = null;
		try {
			// Sorted by currentTimeMillis descending, then by id descending to order rows saved in
			// the same millisecond.
			records = dbUtils.findAll(Selector.from(FavoriteRecord.class).orderBy("currentTimeMillis", true).orderBy("id", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		ArrayList<VideoFavorite> favorites = new ArrayList<VideoFavorite>();
		if (records != null) {
			for (FavoriteRecord record : records) {
				// Each row is unpacked into a Serie with its icon and latest video, the shape the
				// adapter takes.
				Serie serie = new Serie();
				serie.setId(record.getSerieId());
				serie.setTitle(record.getTitle());
				ImageUrls icon = new ImageUrls();
				icon.setUrl(record.getImageurls_url());
				serie.setIcon(icon);
				serie.setEnd(record.getEnd());
				serie.setEpisodeMode(record.getEpisode_mode());
				TomatoVideo video = new TomatoVideo();
				video.setId(record.getLatest_video_id());
				video.setNumber(record.getLatest_number());
				video.setTitle(record.getLatest_video_title());
				serie.setVideo(video);
				VideoFavorite favorite = new VideoFavorite();
				favorite.setSerie(serie);
				favorites.add(favorite);
			}
		}
		// The list is handed over even when it is empty, so rows shown earlier are cleared.
		adapter.setInfos(favorites);
		if (favorites.isEmpty()) {
			// An empty list also hides the edit button, so edit mode cannot be entered with
			// nothing to select.
			setNoData();
		} else {
			tipNoData.setVisibility(View.GONE);
			menuEditView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the no-favorites tip and hides the edit entry.
	 */
	public void setNoData() {
		tipNoData.setVisibility(View.VISIBLE);
		tipNoData.setText("暂无收藏");
		menuEditView.setVisibility(View.GONE);
	}

	public boolean isShowCB() {
		return isEditing;
	}

	/**
	 * INVISIBLE rather than GONE keeps topLayout's space in the layout while the edit bar shows.
	 */
	final void showEditBar() {
		topActionLayout.setVisibility(View.VISIBLE);
		topLayout.setVisibility(View.INVISIBLE);
	}

	final void hideEditBar() {
		topActionLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Counts only the true entries; the map can also hold unchecked entries as false.
	 */
	final int getCheckedCount() {
		int count = 0;
		for (Map.Entry<Integer, Boolean> entry : adapter.getIsCheckedMap().entrySet()) {
			if (entry.getValue()) {
				count++;
			}
		}
		return count;
	}

	public void changeCheckAllState() {
		// For example, a map of 3 entries that are all true gives un-check-all. An empty map gives
		// 0, and the checkedCount > 0 test keeps the label at check-all.
		int checkedCount = getCheckedCount();
		topActionBar.setText(R.id.tv_check_all_switch, getResources().getString(
				checkedCount > 0 && checkedCount == adapter.getIsCheckedMap().size() ? R.string.action_un_check_all : R.string.action_check_all));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start here and the page end in onPause are paired, so time is counted only
		// while the page is visible.
		TCAgent.onPageStart(ApplicationContext.mContext, "FavoritesFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(ApplicationContext.mContext, "FavoritesFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		ApplicationContext.mContext.unregisterReceiver(receiver);
	}
}
