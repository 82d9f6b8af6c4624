/*
 * Builds the home tab strip and pager from a category list fetched from the server. loadCategories
 * parses the reply and splits it into the user's list and the other list by the saved order;
 * showTabs then rebuilds the tabs and the pager adapter. The page listener and tab clicks keep
 * selectedPosition and the highlight in step. A receiver, registered from onCreate to onDestroy,
 * takes new lists or a tab index from the category manager, and because the lists live in fields,
 * a recreated view reuses them instead of fetching again.
 */
package com.lorrono.baodiantv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.entity.Category;
import com.lorrono.baodiantv.net.HttpRequest;
import com.lorrono.baodiantv.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The home page: a tab and a HomeFragment page for each of the user's categories, in the
 * categoryOrderId order (without it every category is the user's). The manage entry opens
 * HomeCategoryFragment, whose broadcasts select a tab or rebuild the tabs.
 */
public class HomePagerFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until the first fetch or broadcast; onCreateView uses that to decide whether to load.
     */
    private ArrayList<Category> mCategoryInfos;
    /**
     * Categories left out of the saved order; stays empty when no order is saved.
     */
    private ArrayList<Category> mOtherCategoryInfos = new ArrayList<Category>();
    /**
     * Index into mCategoryInfos of the current page; the tab at this index is the highlighted one.
     */
    private int selectedPosition;
    private LinearLayout tabsLayout;
    private ViewPager viewPager;

    public static HomePagerFragment newInstance() {
        return new HomePagerFragment();
    }

    /**
     * Views are touched only when getView is non-null; otherwise the new state waits in the fields
     * for the next onCreateView.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.lorrono.baodiantv.changeCategoryInfos".equals(intent.getAction())) {
                mCategoryInfos = intent.getParcelableArrayListExtra("mCategoryInfos");
                mOtherCategoryInfos = intent.getParcelableArrayListExtra("mOtherCategoryInfos");
                // Reset to 0 because the old index may not exist in the new list.
                selectedPosition = 0;
                // The old list's pages go, so that none comes back into the pager beside the new ones.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                for (Fragment page : getChildFragmentManager().getFragments()) {
                    if (page != null) {
                        ft.remove(page);
                    }
                }
                // commitAllowingStateLoss lets this run after the state has been saved, when a
                // plain commit would throw.
                ft.commitAllowingStateLoss();
                if (getView() != null) {
                    showTabs();
                }
            } else {
                // Only changeCategoryTab is left here; it carries the index, and a missing extra
                // selects the first tab.
                selectedPosition = intent.getIntExtra("position", 0);
                if (getView() != null) {
                    // When the page actually changes, the page listener updates selectedPosition
                    // and the highlight.
                    viewPager.setCurrentItem(selectedPosition);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorrono.baodiantv.changeCategoryTab");
        filter.addAction("com.lorrono.baodiantv.changeCategoryInfos");
        // Registered on the application context, so the manager's broadcasts arrive even while
        // this fragment has no view.
        ApplicationContext.mContext.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApplicationContext.mContext.unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_pager, container, false);
        tabsLayout = (LinearLayout) rootView.findViewById(R.id.home_tabs);
        rootView.findViewById(R.id.home_manage_btn).setOnClickListener(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.home_viewpager);
        // Tab highlighting follows swipes through this listener as well as taps.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                highlightTab();
            }
        });
        // Loads only when no list is held yet; a view recreated after a broadcast or an earlier
        // fetch shows the kept lists.
        if (mCategoryInfos == null) {
            loadCategories();
        } else {
            showTabs();
        }
        return rootView;
    }

    private void loadCategories() {
        HttpRequest.getInstance().doGet(ApiUrls.getCategoryListUrl(), new HttpRequest.HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                ArrayList<Category> categories = new ArrayList<Category>();
                try {
                    // Expects an object whose "categories" array holds an id and a title for each
                    // entry. A parse error shows a toast and leaves the fields unchanged.
                    JSONArray array = new JSONObject(result).getJSONArray("categories");
                    for (int i = 0; i < array.length(); i++) {
                        categories.add(new Category(array.getJSONObject(i).getInt("id"), array.getJSONObject(i).getString("title")));
                    }
                } catch (JSONException e) {
                    AppUtils.showToast("分类加载失败");
                    return;
                }
                // The saved order is a comma-separated id list. For example, "3,1" puts category 3
                // and then category 1 in the user list, and the rest go to the other list.
                String order = ApplicationContext.sharepre.getString("categoryOrderId", null);
                if (order == null) {
                    mCategoryInfos = categories;
                } else {
                    mCategoryInfos = new ArrayList<Category>();
                    // Ids are compared as strings, and an id the server no longer returns matches
                    // nothing and is dropped.
                    for (String id : order.split(",")) {
                        for (Category category : categories) {
                            if (id.equals("" + category.getId())) {
                                mCategoryInfos.add(category);
                            }
                        }
                    }
                    // What remains after taking out the ordered categories becomes the other list.
                    categories.removeAll(mCategoryInfos);
                    mOtherCategoryInfos = categories;
                }
                // The reply can arrive after the view is gone; the lists are then kept for the
                // next onCreateView.
                if (getView() != null) {
                    showTabs();
                }
            }

            @Override
            public void onError(RequestError error) {
                AppUtils.showToast("分类加载失败");
            }
        });
    }

    private void showTabs() {
        // Clears the old tabs first, so a rebuild after a broadcast does not duplicate them.
        tabsLayout.removeAllViews();
        for (int i = 0; i < mCategoryInfos.size(); i++) {
            TextView tab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.home_tab, tabsLayout, false);
            tab.setText(mCategoryInfos.get(i).getTitle());
            // The tag is the page index, which onClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabsLayout.addView(tab);
        }
        // The pages are kept by category id, so a rebuilt order finds each category's page again.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Called only when the pager has no fragment kept under this position's getItemId.
                return HomeFragment.newInstance(mCategoryInfos.get(position).getId(), mCategoryInfos.get(position).getTitle());
            }

            @Override
            public long getItemId(int position) {
                return mCategoryInfos.get(position).getId();
            }

            @Override
            public int getCount() {
                return mCategoryInfos.size();
            }
        });
        // Restores the kept selection, which is 0 after a new list arrives.
        viewPager.setCurrentItem(selectedPosition);
        // Called directly, so the highlight is right even when no page change is reported.
        highlightTab();
    }

    private void highlightTab() {
        // Colours are ARGB: red marks the selected index and dark grey marks the rest.
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            ((TextView) tabsLayout.getChildAt(i)).setTextColor(i == selectedPosition ? 0xFFD32F2F : 0xFF333333);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.home_manage_btn:
            // Does nothing until the categories have loaded.
            if (mCategoryInfos != null) {
                // Copies: the manager moves items in its lists until "完成" sends them back.
                HomeCategoryFragment fragment = HomeCategoryFragment.newInstance(new ArrayList<Category>(mCategoryInfos),
                        new ArrayList<Category>(mOtherCategoryInfos));
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces the real_first_content container and adds a back-stack entry, so Back
                // returns to this screen.
                ft.replace(R.id.real_first_content, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
            break;
        default:
            // Any other click is a tab, whose tag holds its page index.
            viewPager.setCurrentItem((Integer) v.getTag());
            break;
        }
    }
}
