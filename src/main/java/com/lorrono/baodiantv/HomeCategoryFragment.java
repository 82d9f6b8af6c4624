/*
 * Lets the user browse and rearrange home categories across two grids, built from the lists passed
 * to newInstance. In browse mode, a tap on the top grid pops back and broadcasts the tapped
 * position, and a tap on the bottom grid opens a HomeFragment for that category. The manage button
 * switches into edit mode and back. In edit mode, a tap snapshots the tapped cell, adds its
 * category to the other grid's adapter after calling setVisible(false) on it, and posts a FlyTo
 * task that receives this fragment along with the snapshot and start point. Leaving edit mode
 * saves the user grid's order as a comma-separated id list in shared preferences and broadcasts
 * both lists.
 */
package com.lorrono.baodiantv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodiantv.adapter.CategoryAdapter;
import com.lorrono.baodiantv.adapter.OtherCategoryAdapter;
import com.lorrono.baodiantv.entity.Category;
import com.lorrono.baodiantv.util.EventTracker;
import com.lorrono.baodiantv.view.DragGrid;
import com.lorrono.baodiantv.view.HomeCategoryOtherGridView;
import com.lorrono.baodiantv.view.LangqianFontTextView;

import java.util.ArrayList;

/**
 * Category manager. The top grid holds the user's ordered, draggable categories and the bottom
 * grid holds the rest. isNormalMode is true in browse mode and false while editing.
 */
public class HomeCategoryFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{

    private View rootView;

    DragGrid userGrid;

    HomeCategoryOtherGridView otherGrid;

    CategoryAdapter categoryAdapter;

    OtherCategoryAdapter otherAdapter;

    private ImageView backBtn;

    private LangqianFontTextView titleView;

    private RelativeLayout userTip;

    private RelativeLayout otherTip;

    private TextView manageBtn;

    /**
     * Set from the arguments in onCreate and replaced with the adapters' lists when edit mode
     * ends.
     */
    private ArrayList<Category> userCategories = new ArrayList<Category>();

    private ArrayList<Category> otherCategories = new ArrayList<Category>();

    private boolean isNormalMode = true;

    /**
     * Checked first in onItemClick; while true, every grid tap is ignored.
     */
    boolean busy = false;


	/**
	 * Both lists are stored as parcelable arguments under the keys that onCreate reads back, so a
	 * recreated fragment receives them again.
	 */
	public static HomeCategoryFragment newInstance(
			ArrayList<Category> mCategoryInfos,
			ArrayList<Category> mOtherCategoryInfos) {
		HomeCategoryFragment fragment = new HomeCategoryFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList("mCategoryInfos", mCategoryInfos);
		args.putParcelableArrayList("mOtherCategoryInfos", mOtherCategoryInfos);
		fragment.setArguments(args);
		return fragment;
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read without a null check, so the fragment has to be created through
        // newInstance.
        this.userCategories = getArguments().getParcelableArrayList("mCategoryInfos");
        this.otherCategories = getArguments().getParcelableArrayList("mOtherCategoryInfos");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view and its adapters are built once per instance; later calls only detach the kept
        // view from its old parent before returning it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_category, container, false);
            initViews();
            initAdapters();
        }else{
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews(){
        userGrid = (DragGrid) rootView.findViewById(R.id.userGridView);
        userGrid.setFocusable(false);
        otherGrid = (HomeCategoryOtherGridView) rootView.findViewById(R.id.otherGridView);
        otherGrid.setFocusable(false);
        backBtn = (ImageView) rootView.findViewById(R.id.back_btn);
        titleView = (LangqianFontTextView) rootView.findViewById(R.id.title);
        userTip = (RelativeLayout) rootView.findViewById(R.id.home_category_tip);
        otherTip = (RelativeLayout) rootView.findViewById(R.id.home_other_category_tip);
        manageBtn = (TextView) rootView.findViewById(R.id.home_manage_category_btn);
        backBtn.setOnClickListener(this);
        manageBtn.setOnClickListener(this);
    }

    private void initAdapters(){
        // Each grid gets its own adapter over its list, and onItemClick tells the two grids apart
        // by the adapter view's id.
        categoryAdapter = new CategoryAdapter(ApplicationContext.mContext, userCategories);
        userGrid.setAdapter(categoryAdapter);
        userGrid.setOnItemClickListener(this);

        otherAdapter = new OtherCategoryAdapter(ApplicationContext.mContext, otherCategories);
        otherGrid.setAdapter(otherAdapter);
        otherGrid.setOnItemClickListener(this);
    }

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
        if(!busy){
            switch (adapter.getId()) {
                case R.id.userGridView:
                    // Browse mode: this screen closes, and the tapped position is broadcast with
                    // the changeCategoryTab action.
                    if(isNormalMode){
                        getFragmentManager().popBackStack();
                        Intent intent = new Intent("com.lorrono.baodiantv.changeCategoryTab");
                        intent.putExtra("position",position);
                        ApplicationContext.mContext.sendBroadcast(intent);
                    }else{
                        // 如果是第一个置顶的分类，那么点击无效果
                        if(position == 0)
                            return;
                        // fly start position
                        ImageView moveImage = createDragSnapshot(view);
                        if(moveImage == null)
                            return;
                        RelativeLayout imageLayout = ((RelativeLayout) view.findViewById(R.id.item_layout));
                        int[] startLoc = new int[2];
                        // The start point is the cell's item layout in window coordinates, the
                        // same frame the overlay uses for placing the snapshot.
                        imageLayout.getLocationInWindow(startLoc);
                        // move data
                        Category click = ((CategoryAdapter) adapter.getAdapter()).getItem(position);
                        // The tapped item is not removed from this grid here; setVisible(false) is
                        // called on the receiving adapter before the item is added, and the fly
                        // task is posted 50 ms later.
                        otherAdapter.setVisible(false);
                        otherAdapter.addItem(click);
                        new Handler().postDelayed(new FlyToCategoryTask(this, position, moveImage, startLoc, click), 50L);

                    }
                    break;
                case R.id.otherGridView:
                    if(!isNormalMode){
                        ImageView moveImage = createDragSnapshot(view);
                        if(moveImage == null)
                            return;
                        RelativeLayout imageLayout = ((RelativeLayout) view.findViewById(R.id.item_layout));
                        int[] startLoc = new int[2];
                        imageLayout.getLocationInWindow(startLoc);

                        Category click = ((OtherCategoryAdapter) adapter.getAdapter()).getItem(position);
                        categoryAdapter.setVisible(false);
                        categoryAdapter.addItem(click);
                        // Mirror of the top-grid case: the category is added to the user grid, and
                        // FlyToUserTask is posted 50 ms later.
                        new Handler().postDelayed(new FlyToUserTask(this, position, moveImage, startLoc, click), 50L);
                    }else{
                        // Browse mode: opens a HomeFragment for this category's id and title in
                        // the main content container, on the back stack so Back returns here.
                        Category category = ((OtherCategoryAdapter) adapter.getAdapter()).getItem(position);


                        HomeFragment homeFragment = HomeFragment.newInstance(category.getId(), category.getTitle());
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.real_first_content, homeFragment);
                        ft.addToBackStack(null);
                        ft.commit();

                    }

                    break;
            }
        }
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			getFragmentManager().popBackStack();
			break;
		case R.id.home_manage_category_btn:
			// The mode is read from the button's current text, so these label strings must match
			// the setText calls below.
			String manageStr = manageBtn.getText().toString();
			if ("管理".equals(manageStr)) {
				isNormalMode = false;
				titleView.setText("全部分类");
				manageBtn.setText("完成");
				userTip.setVisibility(View.VISIBLE);
				otherTip.setVisibility(View.VISIBLE);
				userGrid.setCanDrag(true);
			} else if ("完成".equals(manageStr)) {
				isNormalMode = true;
				titleView.setText("全部分类");
				manageBtn.setText("管理");
				userTip.setVisibility(View.GONE);
				otherTip.setVisibility(View.GONE);
				userGrid.setCanDrag(false);

				// 修改categoryInfos
				userCategories = categoryAdapter.getCategoryArrayList();
				otherCategories = otherAdapter.getCategoryArrayList();

                StringBuilder idSb = new StringBuilder();
                // Ids 3, 7 and 1 build "3,7,1," and the trailing comma is dropped below; positions
                // from 1 onward are reported to EventTracker, skipping the fixed first category.
                for (int i =0;i<userCategories.size();i++){
                    idSb.append(""+userCategories.get(i).getId());
                    idSb.append(",");
					if(i>0){
						EventTracker.clickCategoryManagement(i,userCategories.get(i).getTitle());
					}

                }
                if(idSb.length()>0){
                    idSb.deleteCharAt(idSb.length()-1);
                }
				// commit writes synchronously, so the saved order is in place before the broadcast
				// carries both lists.
				ApplicationContext.sharepre.edit().putString("categoryOrderId", idSb.toString()).commit();
				Intent intent = new Intent("com.lorrono.baodiantv.changeCategoryInfos");
				intent.putParcelableArrayListExtra("mCategoryInfos", userCategories);
				intent.putParcelableArrayListExtra("mOtherCategoryInfos", otherCategories);
				ApplicationContext.mContext.sendBroadcast(intent);
			}
			break;

		default:
			break;
		}
	}

    /**
     * @param moveView 做动画的view
     * @param startLocation 动画开始的位置，二维数组，[0]是x,[1]是y
     * @param endLocation 动画结束的位置.
     * @param target 被移动的分类
     * @param grid 动画结束后交给监听器的GridView
     */
    final void playFlyAnimation(View moveView, int[] startLocation , int[] endLocation , final Category target, final GridView grid) {
        // Measures the snapshot's window position, places it in a new full-window overlay, and
        // translates it from startLocation to endLocation over 300 ms.
        int[] initLocation = new int[2];
        // Get the position of the view which you will do the animation compared to whole window
        moveView.getLocationInWindow(initLocation);
        // Create a new floating layout which covers all window
        ViewGroup moveViewGroup = createOverlayGroup();
        // Add view to the next to hold the view which will do the animation
        final View mMoveView = addOverlayChild(moveViewGroup, moveView, initLocation);

        // TranslateAnimation takes fromX, toX, fromY, toY, so the array elements are interleaved;
        // the values are offsets from where the child sits according to its margins.
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);
        // Add animation to the set of animations, or you could set animation directly to the view
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // With fill-after off, the view returns to its laid-out place when the animation ends; the
        // listener gets the overlay, the moving view and the target grid.
        moveAnimationSet.setFillAfter(Boolean.FALSE);
        moveAnimationSet.addAnimation(moveAnimation);

        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new FlyAnimationListener(this, moveViewGroup, mMoveView, grid));
    }

    /**
     * 将view添加到动画层并设置其起始位置
     */
    private View addOverlayChild(ViewGroup moveViewGroup, View child, int[] startlocation) {
        int startX = startlocation[0];
        int startY = startlocation[1];

        // The overlay is a LinearLayout, so LinearLayout margins place the child at the given
        // window coordinates.
        moveViewGroup.addView(child);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = startX;
        mLayoutParams.topMargin = startY;
        child.setLayoutParams(mLayoutParams);
        return child;
    }

    /**
     * 创建动画层
     */
    private ViewGroup createOverlayGroup() {
        Window window = getActivity().getWindow();
        ViewGroup decor = (ViewGroup) window.getDecorView();
        ViewGroup overlayViewGroup = new LinearLayout(ApplicationContext.mContext);
        LinearLayout.LayoutParams animationLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        overlayViewGroup.setLayoutParams(animationLayoutParams);
        // Each call adds a new full-window layer to the decor view, drawn above the activity
        // content.
        decor.addView(overlayViewGroup);
        return overlayViewGroup;
    }

    // Get the snapshot of the clicked view
    private ImageView createDragSnapshot(View v) {
        ImageView iv = null;
        // Destroying the old cache makes getDrawingCache redraw the cell as it looks now, and
        // createBitmap copies that image before disabling the cache drops it.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        iv = new ImageView(ApplicationContext.mContext);
        iv.setImageBitmap(bm);
        return iv;
    }
}
