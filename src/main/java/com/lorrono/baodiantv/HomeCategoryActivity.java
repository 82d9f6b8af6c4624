/*
 * Shows two grids of categories, the user's chosen ones and the remaining ones, and lets the user
 * move items between them while in manage mode. In normal mode, a tap on a chosen category
 * broadcasts its position and closes the screen. In manage mode, a tap snapshots the tapped cell
 * as a bitmap and appends the item, hidden, to the other grid's adapter. It then posts a runnable
 * 50 ms later, and that runnable drives startMoveAnimation. Leaving manage mode saves the chosen
 * ids to shared preferences and broadcasts both lists.
 */
package com.lorrono.baodiantv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodiantv.adapter.OtherCategoryAdapter;
import com.lorrono.baodiantv.adapter.CategoryAdapter;
import com.lorrono.baodiantv.entity.Category;
import com.lorrono.baodiantv.view.DragGrid;
import com.lorrono.baodiantv.view.HomeCategoryOtherGridView;
import com.lorrono.baodiantv.view.LangqianFontTextView;

import java.util.ArrayList;

public class HomeCategoryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	CategoryAdapter userAdapter;
	OtherCategoryAdapter otherAdapter;
	DragGrid userGrid;
	HomeCategoryOtherGridView otherGrid;
	/**
	 * Replaced in onCreate by the intent extras, and again by the adapters' lists when manage mode
	 * ends.
	 */
	private ArrayList<Category> categoryInfos = new ArrayList<Category>();
	private ArrayList<Category> otherCategoryInfos = new ArrayList<Category>();
	private ImageView backButton;
	private RelativeLayout homeCategoryTip;
	private RelativeLayout homeOtherCategoryTip;
	private TextView manageButton;
	private LangqianFontTextView titleView;
	/**
	 * True means a tap opens a tab; false means manage mode, where a tap moves an item. Only the
	 * manage button changes it.
	 */
	private boolean isNormalMode = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initAdapters, because the adapters are built from these references; a
		// missing extra leaves the list null.
		categoryInfos = getIntent().getParcelableArrayListExtra("mCategoryInfos");
		otherCategoryInfos = getIntent().getParcelableArrayListExtra("mOtherCategoryInfos");

		setContentView(R.layout.activity_home_category);
		userGrid = (DragGrid) findViewById(R.id.userGridView);
		otherGrid = (HomeCategoryOtherGridView) findViewById(R.id.otherGridView);
		backButton = (ImageView) findViewById(R.id.back_btn);
		titleView = (LangqianFontTextView) findViewById(R.id.title);
		homeCategoryTip = (RelativeLayout) findViewById(R.id.home_category_tip);
		homeOtherCategoryTip = (RelativeLayout) findViewById(R.id.home_other_category_tip);
		manageButton = (TextView) findViewById(R.id.home_manage_category_btn);

		backButton.setOnClickListener(this);
		manageButton.setOnClickListener(this);
		// Must follow the findViewById calls, since it sets adapters on both grids.
		initAdapters();
	}

	private void initAdapters() {
		userAdapter = new CategoryAdapter(ApplicationContext.mContext, categoryInfos);
		userGrid.setAdapter(userAdapter);
		userGrid.setOnItemClickListener(this);

		otherAdapter = new OtherCategoryAdapter(ApplicationContext.mContext, otherCategoryInfos);
		otherGrid.setAdapter(otherAdapter);
		otherGrid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// While isLocked is true, every grid tap is ignored.
		if (!isLocked) {
			switch (parent.getId()) {
			case R.id.userGridView:
				if (isNormalMode) {
					Intent intent = new Intent("com.lorrono.baodiantv.changeCategoryTab");
					intent.putExtra("position", position);
					sendBroadcast(intent);
					finish();
				} else {
					// Position 0 is never moved, so the first chosen category always stays in the
					// user grid.
					if (position != 0) {
						ImageView moveImageView = createDragImage(v);
						if (moveImageView != null) {
							RelativeLayout itemlayout = (RelativeLayout) v.findViewById(R.id.item_layout);
							int[] beginLocation = new int[2];
							// Window coordinates match the overlay added to the decor view, which
							// startMoveAnimation draws into.
							itemlayout.getLocationInWindow(beginLocation);
							CategoryAdapter adapter = (CategoryAdapter) parent.getAdapter();
							Category item = adapter.getItem(position);
							// The target adapter is hidden before the item is appended, so the new
							// cell is not shown until the moving runnable takes over 50 ms later.
							otherAdapter.setVisible(false);
							otherAdapter.addItem(item);
							new Handler().postDelayed(new ItemMoveRunnable(this, position, moveImageView, beginLocation, item),
									50L);
						}
					}
				}
				break;
			case R.id.otherGridView:
				// Taps on the other grid do nothing in normal mode.
				if (!isNormalMode) {
					ImageView moveImageView = createDragImage(v);
					if (moveImageView != null) {
						RelativeLayout itemlayout = (RelativeLayout) v.findViewById(R.id.item_layout);
						int[] beginLocation = new int[2];
						itemlayout.getLocationInWindow(beginLocation);
						OtherCategoryAdapter adapter = (OtherCategoryAdapter) parent.getAdapter();
						Category item = adapter.getItem(position);
						userAdapter.setVisible(false);
						userAdapter.addItem(item);
						new Handler().postDelayed(new OtherItemMoveRunnable(this, position, moveImageView, beginLocation, item), 50L);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.home_manage_category_btn:
			// The mode is chosen from the button's label, so the label and isNormalMode must
			// change together.
			String manageText = manageButton.getText().toString();
			if ("管理".equals(manageText)) {
				isNormalMode = false;
				titleView.setText("管理全部分类");
				manageButton.setText("完成");
				homeCategoryTip.setVisibility(View.VISIBLE);
				homeOtherCategoryTip.setVisibility(View.VISIBLE);
				userGrid.setCanDrag(true);
			} else if ("完成".equals(manageText)) {
				isNormalMode = true;
				titleView.setText("全部分类");
				manageButton.setText("管理");
				homeCategoryTip.setVisibility(View.GONE);
				homeOtherCategoryTip.setVisibility(View.GONE);
				userGrid.setCanDrag(false);
				// The adapters' lists become the new source of truth for what is saved and
				// broadcast.
				categoryInfos = userAdapter.getCategoryArrayList();
				otherCategoryInfos = otherAdapter.getCategoryArrayList();
				StringBuilder builder = new StringBuilder();
				// Example: ids 3, 7, 12 build "3,7,12,", and the trailing comma is then removed to
				// give "3,7,12"; an empty list stays "".
				for (int i = 0; i < categoryInfos.size(); i++) {
					builder.append(categoryInfos.get(i).getId() + "");
					builder.append(",");
				}
				if (builder.length() > 0) {
					builder.deleteCharAt(builder.length() - 1);
				}
				// commit writes synchronously before the broadcast goes out.
				ApplicationContext.sharepre.edit().putString("categoryOrderId", builder.toString()).commit();
				Intent intent = new Intent("com.lorrono.baodiantv.changeCategoryInfos");
				intent.putParcelableArrayListExtra("mCategoryInfos", categoryInfos);
				intent.putParcelableArrayListExtra("mOtherCategoryInfos", otherCategoryInfos);
				sendBroadcast(intent);
			}
			break;
		}
	}

	/**
	 * Called from the move runnables: fromView is placed in a new overlay at its current window
	 * position and translated from fromLocation to toLocation over 300 ms. The overlay, the view
	 * and the source grid are handed to the listener for the end of the move.
	 */
	final void startMoveAnimation(View fromView, int[] fromLocation, int[] toLocation, Category category, GridView fromGrid) {
		final int[] location = new int[2];
		fromView.getLocationInWindow(location);
		final ViewGroup moveViewGroup = createOverlayLayer();
		final View mMoveView = addViewAtLocation(moveViewGroup, fromView, location);

		TranslateAnimation moveAnimation = new TranslateAnimation(fromLocation[0], toLocation[0], fromLocation[1], toLocation[1]);
		moveAnimation.setDuration(300L);
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new MoveAnimationListener(this, moveViewGroup, mMoveView, fromGrid));
	}

	/**
	 * The view is added first and then given LinearLayout margins equal to its window x and y,
	 * which places it at that spot inside the full-screen overlay.
	 */
	private View addViewAtLocation(ViewGroup parent, View view, int[] location) {
		int x = location[0];
		int y = location[1];
		parent.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * A full-screen LinearLayout added to the decor view draws above the activity's content.
	 */
	private ViewGroup createOverlayLayer() {
		ViewGroup decor = (ViewGroup) getWindow().getDecorView();
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp);
		decor.addView(layout);
		return layout;
	}

	/**
	 * The old cache is destroyed before it is re-enabled, so the snapshot reflects the cell's
	 * current look.
	 */
	private ImageView createDragImage(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}

	boolean isLocked = false;

}
