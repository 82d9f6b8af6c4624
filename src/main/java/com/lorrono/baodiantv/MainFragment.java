/*
 * Hosts the three-page main pager (home, category, mine) together with its tab bar, avatar,
 * search, edit button and a live-start reminder. onCreate registers a receiver for six actions on
 * the application context, and onDestroy unregisters it. The root view is inflated once and reused
 * whenever the view is recreated. On each resume it refreshes the online count and avatar, and it
 * applies any tab index passed in the activity's intent. It also shrinks the tab bar when a
 * fragment occupies real_second_content and restores it otherwise.
 */
package com.lorrono.baodiantv;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodiantv.adapter.MainPagerAdapter;
import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.api.OnlineUserCountLoader;
import com.lorrono.baodiantv.entity.LiveInfo;
import com.lorrono.baodiantv.util.AppUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class MainFragment extends Fragment implements View.OnClickListener {

	/**
	 * Read in onResume; the value is one of the index constants below, and it is removed after use
	 * so it applies only once.
	 */
	public static final String SELECT_ITEM_INDEX_INTENT_EXTRA = "mainfragment.select.item";
	/**
	 * These indices match the order in which initViews adds the pages to the pager.
	 */
	public static final int HOME_ITEM_INDEX = 0;
	public static final int CATEGORY_ITEM_INDEX = 1;
	public static final int MINE_ITEM_INDEX = 2;
	static MainFragment newInstance() {
		return new MainFragment();
	}
	/**
	 * Starts at home in onCreate and can be overridden by the intent extra in onResume.
	 */
	private int selectedItemIndex;
	private ViewPager viewPager;
	private MainPagerAdapter pagerAdapter;
	private TextView homeTab;
	private TextView categoryTab;
	private TextView mineTab;
	private RelativeLayout mineTabLayout;
	TextView editButton;

	/**
	 * True while the tabs are shifted and shrunk, so each transition animates only when the state
	 * actually changes.
	 */
	private boolean isForwardState;
	ImageView searchButton;
	TextView favoritesUpdateTip;

	boolean liveRemindShown;
	LinearLayout liveRemindLayout;
	private TextView liveRemindHost;

	private TextView liveRemindGo;
	private ImageView liveRemindCancel;
	private View redPoint;

	TextView onlineCountView;
	private OnlineUserCountLoader onlineUserCountLoader = new OnlineUserCountLoader();
	/**
	 * Read by openLiveBroadcast; while it is null, tapping go only logs a message.
	 */
	LiveInfo liveInfo;

	MineFragment mineFragment;

	/**
	 * Cached across view recreation so the pager and its pages are built only once.
	 */
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedItemIndex = HOME_ITEM_INDEX;
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorrono.baodiantv.downloadCompleted");
		filter.addAction("com.lorrono.baodiantv.noneItem");
		filter.addAction("com.lorrono.baodiantv.dismissMine");
		filter.addAction("com.lorrono.baodiantv.isShowTopEditTV");
		filter.addAction("com.lorrono.baodiantv.START_LIVE");
		filter.addAction("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND");
		// Registered on the application context, so onDestroy must unregister it from that same
		// context or the receiver leaks.
		ApplicationContext.mContext.registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// The first call inflates and wires the views. Later calls detach the cached view from its
		// old parent, because a view with a parent cannot be added again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_main, parent, false);
			initViews();
		} else {
			ViewGroup parentView = (ViewGroup) rootView.getParent();
			if (parentView != null) {
				parentView.removeView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * Avatars are disk-cached only, decoded as RGB_565 and drawn with corners rounded to 5 dp
	 * converted to pixels.
	 */
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.displayer(new RoundedBitmapDisplayer(AppUtils.dip2px(5f))).build();
	private ImageView userAvatar;
	/**
	 * Created at construction, so it already exists when onCreate registers it.
	 */
	private BroadcastReceiver receiver=new MainFragmentReceiver(this);

	private void loadOnlineUserCount() {
		onlineUserCountLoader.loadOnlineUserCount(ApiUrls.getOnlineUserCount(), new OnlineUserCountCallback(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		loadOnlineUserCount();
		setUser();
		TCAgent.onPageStart(ApplicationContext.mContext, "MainFragment");

		Intent intent = getActivity().getIntent();
		if (intent != null) {
			// -1 is the sentinel for no requested tab.
			int selectedTabIndex = intent.getIntExtra(SELECT_ITEM_INDEX_INTENT_EXTRA, -1);
			if (selectedTabIndex != -1) {
				selectedItemIndex = selectedTabIndex;
				viewPager.setCurrentItem(selectedItemIndex);
				// Removing the extra stops a later resume from jumping back to this tab.
				intent.removeExtra(SELECT_ITEM_INDEX_INTENT_EXTRA);
			}
		}
		// The start methods check isForwardState, so calling one every resume replays nothing when
		// the state already matches.
		if (getFragmentManager().findFragmentById(R.id.real_second_content) != null) {
			startForwardButtonAnimation();
		} else {
			startReverseButtonAnimation();
		}
	}

	public void setUser() {
		if (ApplicationContext.user != null) {
			ImageLoader.getInstance().displayImage(ApplicationContext.user.getUserImage(), userAvatar, avatarOptions);
		} else {
			// default avatar drawable
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_avatar, userAvatar,
					avatarOptions);
		}
	}

	/**
	 * Hides the reminder by broadcast; this fragment's own receiver listens for this action.
	 */
	private void sendHideLiveRemindBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND");
		ApplicationContext.mContext.sendBroadcast(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(ApplicationContext.mContext, "MainFragment");
	}

	private void initViews() {
		redPoint = rootView.findViewById(R.id.red_point);
		// Safe this early because updateMineRedPoint checks redPoint for null and this runs right
		// after it is found.
		updateMineRedPoint();
		favoritesUpdateTip = (TextView) rootView.findViewById(R.id.favorites_update_tip);
		userAvatar = (ImageView) rootView.findViewById(R.id.user_avatar);
		userAvatar.setOnClickListener(this);

		searchButton = (ImageView) rootView.findViewById(R.id.top_search);
		searchButton.setOnClickListener(this);
		onlineCountView = (TextView) rootView.findViewById(R.id.online_count);

		homeTab = (TextView) rootView.findViewById(R.id.tab_home_image);
		categoryTab = (TextView) rootView.findViewById(R.id.tab_cate_image);
		mineTab = (TextView) rootView.findViewById(R.id.tab_mine_image);
		editButton = (TextView) rootView.findViewById(R.id.tab_edit_btn);

		mineTabLayout = (RelativeLayout) rootView.findViewById(R.id.tab_mine);

		liveRemindLayout = (LinearLayout) rootView.findViewById(R.id.live_remind_ll);

		liveRemindHost = (TextView) rootView.findViewById(R.id.live_remind_host);
		liveRemindGo = (TextView) rootView.findViewById(R.id.live_remind_go);
		liveRemindCancel = (ImageView) rootView.findViewById(R.id.live_remind_cancle);

		liveRemindGo.setOnClickListener(this);
		liveRemindCancel.setOnClickListener(this);

		homeTab.setOnClickListener(this);
		editButton.setOnClickListener(this);
		categoryTab.setOnClickListener(this);
		mineTabLayout.setOnClickListener(this);

		// The order of the adds fixes the page indices used by the constants and by highlightTab.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		HomePagerFragment homePagerFragment = HomePagerFragment.newInstance();
		CategoryFragment categoryFragment = CategoryFragment.newInstance();
		mineFragment = MineFragment.newInstance();
		fragments.add(homePagerFragment);
		fragments.add(categoryFragment);
		fragments.add(mineFragment);
		// The child fragment manager keeps the three pages nested inside this fragment.
		pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), fragments);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
		viewPager.setCurrentItem(selectedItemIndex);
	}

	private void updateMineRedPoint() {
		// The flag defaults to false, so the dot stays hidden until showMineRedPoint stores true.
		Boolean showRedPoint = ApplicationContext.sharepre.getBoolean("showMineRedPoint", false);
		if (redPoint != null) {
			if (showRedPoint) {
				redPoint.setVisibility(View.VISIBLE);
			} else {
				redPoint.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The flag is persisted, so the dot survives a restart until the mine tab is opened.
	 */
	final void showMineRedPoint() {
		ApplicationContext.sharepre.edit().putBoolean("showMineRedPoint", true).commit();
		updateMineRedPoint();
	}

	final void hideMineRedPoint() {
		ApplicationContext.sharepre.edit().putBoolean("showMineRedPoint", false).commit();
		updateMineRedPoint();
	}

	/**
	 * Needs initViews to have run, since it uses the tip, redPoint and mineFragment. The tip
	 * slides down by 50 dp over 500 ms, and FavoritesTipHider runs 5 s later.
	 */
	public void showFavoritesUpdateTip() {
		favoritesUpdateTip.setVisibility(View.VISIBLE);
		redPoint.setVisibility(View.VISIBLE);
		ViewPropertyAnimator.animate(favoritesUpdateTip).translationY(AppUtils.dip2px(50f)).setDuration(500).start();
		new Handler().postDelayed(new FavoritesTipHider(this), 5 * 1000);
		mineFragment.showFavoritesUpdateTip();
	}

	/**
	 * All three tabs are reset before one is colored. Choosing mine also clears the stored red
	 * dot, and an unknown position changes nothing.
	 */
	final void highlightTab(int position) {
		switch (position) {
		case HOME_ITEM_INDEX:
			resetTabColors();
			homeTab.setTextColor(ApplicationContext.mContext.getResources().getColor(R.color.tab_font_color_pressed));
			break;
		case CATEGORY_ITEM_INDEX:
			resetTabColors();
			categoryTab.setTextColor(ApplicationContext.mContext.getResources().getColor(R.color.tab_font_color_pressed));
			break;
		case MINE_ITEM_INDEX:
			resetTabColors();
			mineTab.setTextColor(ApplicationContext.mContext.getResources().getColor(R.color.tab_font_color_pressed));
			hideMineRedPoint();
			break;
		default:
			break;
		}
	}

	/**
	 * Login is checked first. isLive is true only when the current user is the room's host, and
	 * the series id is sent as a string.
	 */
	private void openLiveBroadcast() {
		if (ApplicationContext.user == null) {
			AppUtils.showToastFromBottom("尚未登录 请登录后重试");
		} else if (liveInfo != null) {
			Intent intent = new Intent(getActivity(), LiveVideoActivity.class);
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
		} else {
			Log.v("liveBroadcast", "直播间不存在");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_avatar:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.live_remind_cancle:
			sendHideLiveRemindBroadcast();
			break;
		case R.id.live_remind_go:
			sendHideLiveRemindBroadcast();
			openLiveBroadcast();
			break;
		case R.id.top_search:
			// The search page replaces real_first_content and goes on the back stack, so Back
			// returns to this screen.
			SearchFragment searchFragment = new SearchFragment();
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.real_first_content, searchFragment);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		case R.id.tab_home_image:
			viewPager.setCurrentItem(HOME_ITEM_INDEX);
			break;
		case R.id.tab_cate_image:
			viewPager.setCurrentItem(CATEGORY_ITEM_INDEX);
			break;
		// The mine tab listens on its whole layout rather than on its text view, unlike the other
		// two tabs.
		case R.id.tab_mine:
			viewPager.setCurrentItem(MINE_ITEM_INDEX);
			hideMineRedPoint();
			break;
		case R.id.tab_edit_btn:
			Intent intent = new Intent();
			intent.setAction("com.lorrono.baodiantv.isShowBottomEdit");
			// The label toggles between two strings. Entering edit mode is refused with a toast
			// when the selected mine page reports 0 items.
			if ("编辑".equals(editButton.getText())) {
				if (mineFragment.getSelectedPageData() == 0) {
					AppUtils.showToastFromBottom("你还没有可编辑的内容哦");
					return;
				}
				editButton.setText("完成");
				intent.putExtra("isShowBottomEdit", true);
			} else {
				editButton.setText("编辑");
				intent.putExtra("isShowBottomEdit", false);
			}
			// Both branches broadcast the new state along with the mine page it applies to.
			intent.putExtra("selectedPage", mineFragment.getSelectedPage());
			ApplicationContext.mContext.sendBroadcast(intent);
			break;
		default:
			break;
		}
	}

	public void setCurrentItem(int index) {
		viewPager.setCurrentItem(index);
	}


	private void resetTabColors() {
		homeTab.setTextColor(ApplicationContext.mContext.getResources().getColor(R.color.tab_font_color));
		categoryTab.setTextColor(ApplicationContext.mContext.getResources().getColor(R.color.tab_font_color));
		mineTab.setTextColor(ApplicationContext.mContext.getResources().getColor(R.color.tab_font_color));
	}

	/**
	 * Offsets are fractions of screen width: at a width of 1080 the tabs move -90, -270 and -450
	 * px, and all shrink to 0.8 over 100 ms.
	 */
	private void playForwardTabAnimation() {
		isForwardState = true;
		float homeXOffset = -ApplicationContext.dWidth / 12.0f;
		float categoryXOffset = -(3 * ApplicationContext.dWidth) / 12.0f;
		float mineXOffset = -(5 * ApplicationContext.dWidth) / 12.0f;
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(homeTab, "translationX", homeXOffset),
				ObjectAnimator.ofFloat(homeTab, "scaleX", 1.0f, 0.8f), ObjectAnimator.ofFloat(homeTab, "scaleY", 1.0f, 0.8f),
				ObjectAnimator.ofFloat(categoryTab, "translationX", categoryXOffset),
				ObjectAnimator.ofFloat(categoryTab, "scaleX", 1.0f, 0.8f),
				ObjectAnimator.ofFloat(categoryTab, "scaleY", 1.0f, 0.8f),
				ObjectAnimator.ofFloat(mineTabLayout, "translationX", mineXOffset),
				ObjectAnimator.ofFloat(mineTabLayout, "scaleX", 1.0f, 0.8f),
				ObjectAnimator.ofFloat(mineTabLayout, "scaleY", 1.0f, 0.8f));
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.setDuration(100);
		animatorSet.start();
	}

	/**
	 * Moves all three tabs back to translationX 0 and scales them from 0.8 to 1 over 100 ms.
	 */
	private void playReverseTabAnimation() {
		isForwardState = false;
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(homeTab, "translationX", 0.0f),
				ObjectAnimator.ofFloat(homeTab, "scaleX", 0.8f, 1.0f), ObjectAnimator.ofFloat(homeTab, "scaleY", 0.8f, 1.0f),
				ObjectAnimator.ofFloat(categoryTab, "translationX", 0.0f),
				ObjectAnimator.ofFloat(categoryTab, "scaleX", 0.8f, 1.0f),
				ObjectAnimator.ofFloat(categoryTab, "scaleY", 0.8f, 1.0f),
				ObjectAnimator.ofFloat(mineTabLayout, "translationX", 0.0f),
				ObjectAnimator.ofFloat(mineTabLayout, "scaleX", 0.8f, 1.0f),
				ObjectAnimator.ofFloat(mineTabLayout, "scaleY", 0.8f, 1.0f));
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.setDuration(100);
		animatorSet.start();
	}

	/**
	 * Does nothing if the tabs are already forward, so repeated calls do not restart the
	 * animation.
	 */
	public void startForwardButtonAnimation() {
		if (!isForwardState) {
			playForwardTabAnimation();
		}
	}

	public void startReverseButtonAnimation() {
		if (isForwardState) {
			playReverseTabAnimation();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, on the same application context.
		ApplicationContext.mContext.unregisterReceiver(receiver);
	}
}
