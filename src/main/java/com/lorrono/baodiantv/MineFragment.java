/*
 * Builds the mine screen once and keeps its root view, so the pager and its three child pages
 * survive the view being re-added. Tab titles are recomputed from each page's current item count
 * through updateTabTitle. onResume calls it, as do the refresh methods and the observer that child
 * adapters register through followCount. The broadcast receiver is registered on the application
 * context in onCreate and removed in onDestroy. It therefore lives as long as the fragment, not
 * its view.
 */
package com.lorrono.baodiantv;

import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrono.baodiantv.adapter.MainPagerAdapter;
import com.lorrono.baodiantv.download.DownloadService;
import com.lorrono.baodiantv.view.MineViewPager;

import java.util.ArrayList;

/**
 * The mine page: history, favorites and offline videos in a pager, each tab titled with its count.
 * While the bottom edit bar is shown the pager stays on its page.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Index order must match the tabs and the pages: 0 history, 1 favorites, 2 offline.
     */
    private static final String[] TAB_TITLES = {"历史", "收藏", "离线"};

    static MineFragment newInstance() {
        return new MineFragment();
    }

    MineViewPager pager;
    int currentPage;
    boolean isBottomEditShown;
    private final TextView[] tabs = new TextView[3];
    private View favoritesUpdatePoint;
    private View rootView;
    private final HistoryFragment historyFragment = new HistoryFragment();
    private final FavoritesFragment favoritesFragment = new FavoritesFragment();
    private final OfflineListFragment offlineListFragment = new OfflineListFragment();
    private final MineFragmentReceiver receiver = new MineFragmentReceiver(this);
    /** Re-titles the tabs whenever one of the pages' lists changes. */
    private final DataSetObserver countObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Uses currentPage so the highlight stays on the selected tab while only the counts
            // change.
            updateTabTitle(currentPage);
        }
    };

    /** Keeps the tab counts in step with a page's list while the page sits in the mine pager. */
    static void followCount(Fragment page, BaseAdapter adapter) {
        // Only a page whose parent fragment is a MineFragment registers; the same page shown
        // elsewhere keeps no link to these tabs.
        if (page.getParentFragment() instanceof MineFragment) {
            adapter.registerDataSetObserver(((MineFragment) page.getParentFragment()).countObserver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorrono.baodiantv.downloadCompleted");
        filter.addAction("com.lorrono.baodiantv.noneItem");
        filter.addAction("com.lorrono.baodiantv.deleteItem");
        filter.addAction("com.lorrono.baodiantv.isShowBottomEdit");
        // Registered on the application context, so onDestroy must unregister it from that same
        // context.
        ApplicationContext.mContext.registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the tab, pager and child setup run only on the first call; later calls
        // reuse the same view and pages.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
            int[] tabIds = {R.id.mine_tab_history, R.id.mine_tab_favorites, R.id.mine_tab_offline};
            for (int i = 0; i < tabs.length; i++) {
                tabs[i] = (TextView) rootView.findViewById(tabIds[i]);
                tabs[i].setOnClickListener(this);
            }
            favoritesUpdatePoint = rootView.findViewById(R.id.mine_favorites_point);
            ArrayList<Fragment> fragments = new ArrayList<Fragment>();
            fragments.add(historyFragment);
            fragments.add(favoritesFragment);
            fragments.add(offlineListFragment);
            pager = (MineViewPager) rootView.findViewById(R.id.mine_pager);
            // A limit of 2 keeps all three pages alive whichever is shown, so their adapters stay
            // available for the counts.
            pager.setOffscreenPageLimit(2);
            pager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), fragments));
            pager.setOnPageChangeListener(new MineFragmentPageListener(this));
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // A reused root still attached to its former parent is detached first, because a view can
        // have only one parent.
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTabTitle(currentPage);
    }

    /** Titles every tab with its page's count and highlights the selected one. */
    final void updateTabTitle(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Example: a favorites adapter with 3 items gives "收藏(3)".
            tabs[i].setText(TAB_TITLES[i] + "(" + getPageData(i) + ")");
            tabs[i].setTextColor(i == position ? Color.parseColor("#FF5A5F") : Color.DKGRAY);
        }
        // Viewing the favorites tab clears the point that showFavoritesUpdateTip sets.
        if (position == 1) {
            favoritesUpdatePoint.setVisibility(View.GONE);
        }
    }

    private int getPageData(int page) {
        if (page == 0) {
            // A page whose adapter does not exist yet counts as 0.
            return historyFragment.getmAdapter() == null ? 0 : historyFragment.getmAdapter().getCount();
        } else if (page == 1) {
            return favoritesFragment.adapter == null ? 0 : favoritesFragment.adapter.getCount();
        }
        // Any other index, including 2, reads the download manager's count rather than the offline
        // page's adapter.
        return DownloadService.getDownloadManager(ApplicationContext.mContext).getDownloadInfoListCount();
    }

    /** How many items the selected page holds (nothing to edit at 0). */
    public int getSelectedPageData() {
        return getPageData(currentPage);
    }

    public int getSelectedPage() {
        return currentPage;
    }

    public void showFavoritesUpdateTip() {
        favoritesUpdatePoint.setVisibility(View.VISIBLE);
    }

    final void refreshDownloads() {
        // noDataTip is set only in the offline page's onCreateView, so null means that page has no
        // view to refresh yet.
        if (offlineListFragment.noDataTip != null) {
            offlineListFragment.refresh();
        }
    }

    final void refreshCounts() {
        updateTabTitle(currentPage);
    }

    /** The selected page ran empty: editing ends, so the pager is free again. */
    final void showNoneItem() {
        isBottomEditShown = false;
        // Swiping and item changes are turned back on, since the pager is held in place only while
        // the bottom edit bar shows.
        pager.setCanScroll(true);
        pager.setCanChangeItem(true);
        updateTabTitle(currentPage);
    }

    /** A download was deleted or opened: the offline groups checked so far no longer hold. */
    final void clearSelection() {
        if (offlineListFragment.adapter != null) {
            // Unchecks every offline group; configCheckMap also notifies the list so the check
            // boxes redraw.
            offlineListFragment.adapter.configCheckMap(false);
        }
    }

    final void refreshEditState() {
        // Zero items leaves nothing to edit, so edit mode ends; otherwise only the titles are
        // refreshed.
        if (getSelectedPageData() == 0) {
            showNoneItem();
        } else {
            updateTabTitle(currentPage);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Matches the clicked view by identity against the three tab views.
            if (tabs[i] == v) {
                pager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApplicationContext.mContext.unregisterReceiver(receiver);
    }
}
