/*
 * Runs the search screen. Typing requests suggestions, and a chosen word or the search action
 * calls loadSearchData. webLoadingView, showTip and onSearchDataLoaded switch between the loading,
 * tip and result states. Paging state lives in page, keyword and isLoading: a new search resets
 * page to 1 and stores the words. Scrolling to the end of the results asks for the next page
 * unless a request is running. A live-start receiver on the application context, registered in
 * onCreate and removed in onDestroy, feeds the reminder banner; its go button opens
 * LiveVideoActivity from liveInfo.
 */
package com.lorrono.baodiantv;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.baodiantv.adapter.SearchResultAdapter;
import com.lorrono.baodiantv.adapter.SearchWordAdapter;
import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.api.HistoryLoader;
import com.lorrono.baodiantv.entity.LiveInfo;
import com.lorrono.baodiantv.util.AppUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Search: hot words while the box is empty, suggestions while typing, then the paged results
 * with pull to refresh. The button reads "搜索" while a search can be sent and "取消" once
 * results are shown.
 */
public class SearchFragment extends Fragment implements View.OnClickListener, TextWatcher,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    EditText searchInput;
    TextView searchButton;
    ListView suggestionListView;
    ListView resultListView;
    PtrClassicFrameLayout ptrFrame;
    SearchWordAdapter hotWordAdapter;
    SearchWordAdapter suggestionAdapter;
    SearchResultAdapter resultAdapter;
    AnimationDrawable refreshAnimation;
    /** The page requested last; it moves on after each answer. */
    int page = 1;
    /**
     * Set when a request starts; while it is true, next-page requests return early.
     */
    boolean isLoading;
    boolean emptyResult;
    LinearLayout liveRemindLayout;
    TextView liveHostNameText;
    LiveInfo liveInfo;

    private View hotWordLayout;
    private View loadingView;
    private TextView tipView;
    /** The words of the search on screen, used for its later pages. */
    private String keyword = "";
    /**
     * Index just past the last visible row, updated on every scroll and checked when scrolling
     * stops.
     */
    private int lastVisibleIndex;
    private HistoryLoader historyLoader = new HistoryLoader();
    private BroadcastReceiver receiver = new SearchLiveReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorrono.baodiantv.START_LIVE");
        filter.addAction("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND");
        ApplicationContext.mContext.registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        searchInput = (EditText) rootView.findViewById(R.id.search_input);
        searchButton = (TextView) rootView.findViewById(R.id.search_btn);
        hotWordLayout = rootView.findViewById(R.id.search_hot_layout);
        suggestionListView = (ListView) rootView.findViewById(R.id.search_suggestion_list);
        resultListView = (ListView) rootView.findViewById(R.id.search_result_list);
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.search_ptr_frame);
        loadingView = rootView.findViewById(R.id.search_loading);
        tipView = (TextView) rootView.findViewById(R.id.search_tip);
        liveRemindLayout = (LinearLayout) rootView.findViewById(R.id.live_remind_ll);
        liveHostNameText = (TextView) rootView.findViewById(R.id.live_remind_host);

        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        rootView.findViewById(R.id.live_remind_go).setOnClickListener(this);
        rootView.findViewById(R.id.live_remind_cancle).setOnClickListener(this);
        searchButton.setOnClickListener(this);
        tipView.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.addTextChangedListener(this);

        hotWordAdapter = new SearchWordAdapter(getActivity());
        GridView hotWordGrid = (GridView) rootView.findViewById(R.id.search_hot_grid);
        hotWordGrid.setAdapter(hotWordAdapter);
        hotWordGrid.setOnItemClickListener(this);
        suggestionAdapter = new SearchWordAdapter(getActivity());
        suggestionListView.setAdapter(suggestionAdapter);
        suggestionListView.setOnItemClickListener(this);

        AppUtils.addListviewFooter(getActivity(), resultListView, null).setVisibility(View.INVISIBLE);
        resultAdapter = new SearchResultAdapter(getActivity());
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnScrollListener(this);

        View header = View.inflate(getActivity(), R.layout.search_refresh_header, null);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(new SearchRefreshAnimationHandler(this,
                (ImageView) header.findViewById(R.id.search_refresh_image)));
        ptrFrame.setPtrHandler(new SearchRefreshHandler(this));

        historyLoader.loadWordList(ApiUrls.getHotWordsUrl(), new SearchHotWordCallback(this));
        return rootView;
    }

    /** Page 1 of words when isFirstLoad (a new search), else the next page of the current one. */
    void loadSearchData(boolean isFirstLoad, String words, boolean showLoading) {
        // A first load proceeds even while a request is running, and resets paging to page 1 with
        // the new words.
        if (isFirstLoad) {
            page = 1;
            keyword = words;
        } else if (isLoading) {
            return;
        }
        isLoading = true;
        hotWordLayout.setVisibility(View.GONE);
        suggestionListView.setVisibility(View.GONE);
        if (showLoading) {
            webLoadingView(0);
        }
        // keyword, not words, is sent, so a next-page call ignores its words argument and
        // continues the stored search.
        historyLoader.loadSearchData(ApiUrls.getSearchUrl(keyword, page), new SearchDataCallback(this));
    }

    /** 0 shows the loading view, 1 the tip (nothing found or failed), 2 the results. */
    void webLoadingView(int state) {
        // Exactly one of the three views shows for states 0 to 2; any other number hides all
        // three.
        loadingView.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        tipView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        ptrFrame.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
    }

    /** Shows the tip: true after a first page with nothing found, false after a failed request. */
    void showTip(boolean emptyResult) {
        tipView.setText(emptyResult ? "没有找到相关内容" : "加载失败 请点击页面重试");
        webLoadingView(1);
    }

    void onSearchDataLoaded() {
        // Example: once page 1 has arrived, page becomes 2, and the next scroll to the end asks
        // for page 2.
        page++;
        // The button now clears the box instead of searching; onClick reads this text.
        searchButton.setText("取消");
        // Hides the loading bar in the list footer once a page has arrived.
        resultListView.findViewWithTag("footview").findViewById(R.id.footer_bar).setVisibility(View.GONE);
    }

    /** Makes the list as tall as its rows, so every suggestion shows under the box. */
    void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider fewer than there are rows; example: 4 rows of 50 px with 1 px dividers
        // give 203 px.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    private void search() {
        // Goes through the same listener as the keyboard's search key, so the button, word taps
        // and the keyboard share one path.
        new SearchEditorActionListener(this).onEditorAction(searchInput, EditorInfo.IME_ACTION_SEARCH, null);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit sets the button back to "搜索", including the setText calls in onClick and
        // onItemClick.
        searchButton.setText("搜索");
        String words = s.toString().trim();
        // The text is trimmed, so a box holding only spaces counts as empty and shows the hot
        // words.
        if (words.length() == 0) {
            suggestionListView.setVisibility(View.GONE);
            hotWordLayout.setVisibility(View.VISIBLE);
        } else {
            suggestionListView.setVisibility(View.VISIBLE);
            // A suggestion request goes out on every change of non-blank text.
            historyLoader.loadWordList(ApiUrls.getSuggestionUrl(words), new SearchSuggestionCallback(this));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // setText fires afterTextChanged, which requests suggestions and resets the button before
        // search() runs.
        searchInput.setText((String) parent.getItemAtPosition(position));
        searchInput.setSelection(searchInput.length());
        search();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 10 and 8 rows visible give 18.
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when a drag is released or a fling ends, once the last result row has come into
        // view and no request is running.
        if (scrollState != SCROLL_STATE_TOUCH_SCROLL && lastVisibleIndex >= resultAdapter.getCount()
                && !isLoading) {
            View footView = resultListView.findViewWithTag("footview");
            footView.setVisibility(View.VISIBLE);
            footView.findViewById(R.id.footer_bar).setVisibility(View.VISIBLE);
            ((TextView) footView.findViewById(R.id.footer_tip_tv)).setText("正在加载...");
            // showLoading is false, so the results stay on screen while the footer shows progress.
            loadSearchData(false, keyword, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            getFragmentManager().popBackStack();
            break;
        case R.id.search_btn:
            // The button's text holds its state: "搜索" sends, and "取消" clears the box, which brings
            // back the hot words through afterTextChanged.
            if ("搜索".equals(searchButton.getText().toString())) {
                search();
            } else {
                searchInput.setText("");
            }
            break;
        case R.id.search_tip:
            // Retry repeats the stored keyword from page 1 with the loading view.
            loadSearchData(true, keyword, true);
            break;
        case R.id.live_remind_cancle:
            hideLiveRemind();
            break;
        case R.id.live_remind_go:
            hideLiveRemind();
            openLiveRoom();
            break;
        default:
            break;
        }
    }

    private void hideLiveRemind() {
        Intent intent = new Intent();
        // A broadcast is used rather than hiding directly, so this fragment's receiver and any
        // other receiver for the action hide their banners.
        intent.setAction("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    private void openLiveRoom() {
        if (ApplicationContext.user == null) {
            AppUtils.showToastFromBottom("尚未登录 请登录后重试");
        } else if (liveInfo == null) {
            Log.v("liveBroadcast", "直播间不存在");
        } else {
            Intent intent = new Intent(getActivity(), LiveVideoActivity.class);
            // isLive is true when the signed-in user is the host of the room.
            intent.putExtra("isLive", ApplicationContext.user.getUserId().equals(liveInfo.getUser().getUserId()));
            intent.putExtra("live_cid", liveInfo.getCid());
            // serie_id goes out as a string, the same form MainFragmentReceiver parses with
            // Integer.valueOf.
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
    public void onDestroy() {
        super.onDestroy();
        ApplicationContext.mContext.unregisterReceiver(receiver);
    }
}
