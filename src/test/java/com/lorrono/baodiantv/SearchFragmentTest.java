/*
 * Tests the search screen: the hot words shown on opening, suggestions while typing, paged results
 * with their empty and failed states, pull-to-refresh and the live-start banner. Each test opens a
 * SearchFragment in a Robolectric MainActivity against a local backend and drives it through its
 * fields and views. search and scrollToEnd fire a request and poll isLoading until it clears, and
 * pullDown feeds raw touch events to the PtrFrameLayout.
 */
package com.lorrono.baodiantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lorrono.backend.BackendServer;
import com.lorrono.baodiantv.entity.User;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    private BackendServer backend;
    private MainActivity activity;
    private SearchFragment fragment;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = open();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Replaces the first container's content with a new SearchFragment on the back stack and
     * applies it now; it is called again mid-test to get a fresh screen that loads its hot words
     * anew.
     */
    private SearchFragment open() {
        SearchFragment searchFragment = new SearchFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.real_first_content, searchFragment).addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return searchFragment;
    }

    /**
     * Fires the search as the keyboard's search key does, through onEditorAction with
     * IME_ACTION_SEARCH.
     */
    private void search(String words) throws Exception {
        fragment.searchInput.setText(words);
        fragment.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> !fragment.isLoading);
    }

    /**
     * Selects the last row and idles so the list lays out there, then calls the fragment's own
     * onScrollStateChanged with SCROLL_STATE_IDLE, which makes it load the next page.
     */
    private void scrollToEnd() throws Exception {
        fragment.resultListView.setSelection(fragment.resultAdapter.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        fragment.onScrollStateChanged(fragment.resultListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> !fragment.isLoading);
    }

    /** A finger drag down the result list; the header's animations take no time, as Robolectric's clock stands still. */
    private void pullDown() throws Exception {
        PtrFrameLayout frame = fragment.ptrFrame;
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
        frame.setLoadingMinTime(0);
        fragment.resultListView.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // All events share one timestamp: a down at y 10, 20 moves from 30 to 410 in steps of 20,
        // and an up at 410, a 400-pixel drag at x 50.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 410; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 410, 0));
    }

    @Test
    public void openingShowsTheMostSearchedWords() throws Exception {
        // Ten hot words are expected, with this title first and the later search term not yet
        // tenth.
        TestSupport.waitFor(() -> fragment.hotWordAdapter.getCount() == 10);
        assertEquals("琅琊榜", fragment.hotWordAdapter.getItem(0));
        assertFalse(fragment.hotWordAdapter.getItem(9).equals("水浒传"));
        // Two searches for the same title raise its count, so the reopened screen is expected to
        // list it tenth.
        search("水浒传");
        search("水浒传 "); // a changed text re-arms the search button
        fragment = open();
        TestSupport.waitFor(() -> fragment.hotWordAdapter.getCount() == 10);
        assertEquals("水浒传", fragment.hotWordAdapter.getItem(9));
    }

    @Test
    public void typingShowsSuggestionsUnderTheBox() throws Exception {
        fragment.searchInput.setText("英雄");
        // Suggestions load as the text changes, with no search action; two are expected, and the
        // list under the box is shown with a height above zero.
        TestSupport.waitFor(() -> fragment.suggestionAdapter.getCount() == 2);
        assertEquals("隋唐英雄传", fragment.suggestionAdapter.getItem(0));
        assertEquals(View.VISIBLE, fragment.suggestionListView.getVisibility());
        assertTrue(fragment.suggestionListView.getLayoutParams().height > 0);
    }

    @Test
    public void searchShowsPagedResultsAndTheEmptyAndFailedStates() throws Exception {
        // Whitespace-only text is rejected with a toast before any request, so isLoading stays
        // false.
        fragment.searchInput.setText("  ");
        fragment.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.isLoading);

        // The first page holds 10 rows, the list is shown and the button switches to its cancel
        // text.
        search("传");
        assertEquals(10, fragment.resultAdapter.getCount());
        assertEquals(View.VISIBLE, fragment.ptrFrame.getVisibility());
        assertEquals("取消", fragment.searchButton.getText().toString());
        // The next page brings the list to 13; the request after that is expected to fail, leaving
        // the footer visible with its swipe-up-to-retry text.
        scrollToEnd();
        assertEquals(13, fragment.resultAdapter.getCount());
        scrollToEnd();
        View footer = fragment.resultListView.findViewWithTag("footview");
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("加载失败,上滑重试", ((TextView) footer.findViewById(R.id.footer_tip_tv)).getText().toString());

        TextView tip = (TextView) fragment.getView().findViewById(R.id.search_tip);
        // A query with no hits shows the no-content tip; with the backend stopped, the same tip
        // shows the tap-to-retry failure text.
        search("没有这部剧");
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("没有找到相关内容", tip.getText().toString());
        backend.stop();
        search("传");
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("加载失败 请点击页面重试", tip.getText().toString());
    }

    @Test
    public void pullToRefreshRunsTheSearchAgain() throws Exception {
        search("传");
        scrollToEnd();
        assertEquals(13, fragment.resultAdapter.getCount());
        // Refreshing after two pages reloads only the first 10 rows, and page then reads 2.
        pullDown();
        TestSupport.waitFor(() -> !fragment.isLoading);
        assertEquals(10, fragment.resultAdapter.getCount());
        assertEquals(2, fragment.page);
    }

    @Test
    public void liveStartBannerOpensTheLiveRoom() throws Exception {
        // A signed-in user with id 7 is set before the broadcast, which names host id 9.
        User user = new User();
        user.setUserId("7");
        ApplicationContext.user = user;
        Intent start = new Intent("com.lorrono.baodiantv.START_LIVE").putExtra("the_host_name", "小明")
                .putExtra("serie_id", "114").putExtra("title", "琅琊榜直播").putExtra("the_host_id", "9");
        ApplicationContext.mContext.sendBroadcast(start);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.liveRemindLayout.getVisibility());
        assertEquals("小明", fragment.liveHostNameText.getText().toString());

        // Tapping go starts LiveVideoActivity with the stream title; the default of true in
        // getBooleanExtra shows that isLive is present and false, and the banner hides.
        fragment.getView().findViewById(R.id.live_remind_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveVideoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("琅琊榜直播", opened.getStringExtra("title"));
        assertFalse(opened.getBooleanExtra("isLive", true));
        assertEquals(View.GONE, fragment.liveRemindLayout.getVisibility());

        // After a second broadcast and five seconds of looper time, the banner is expected to be
        // hidden.
        ApplicationContext.mContext.sendBroadcast(start);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, fragment.liveRemindLayout.getVisibility());
    }
}
