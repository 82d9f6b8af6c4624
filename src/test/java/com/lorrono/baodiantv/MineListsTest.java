/*
 * Checks the history and favorites lists, and the edit mode they share with the offline list, in a
 * Robolectric MainActivity against a local backend started for each test. Static helpers build
 * users, series and videos, add fragments and read views, and MineFragmentTest and OfflineTest
 * call them too. Signed-out lists show rows kept in the app, signed-in lists show backend pages,
 * and switching between them goes through the login and logout broadcasts. Backend state is read
 * directly with serverCount and polled with TestSupport.waitFor.
 */
package com.lorrono.baodiantv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.backend.BackendServer;
import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.download.DownloadService;
import com.lorrono.baodiantv.entity.Serie;
import com.lorrono.baodiantv.entity.TomatoVideo;
import com.lorrono.baodiantv.entity.User;
import com.lorrono.baodiantv.entity.VideoSource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrHandler;

/** History, favorites and their edit mode, on the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {
    private BackendServer backend;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        ApplicationContext.user = null;
        // Clears the static download manager so queues from other tests do not leak in; the
        // activity is built only after both resets.
        ReflectionHelpers.setStaticField(DownloadService.class, "downloadManager", null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Adds the fragment on top of anything already in the container; executePendingTransactions
     * applies the add now, and idling the main looper runs work posted during creation, so the
     * view exists when the fragment is returned.
     */
    static <T extends Fragment> T show(FragmentActivity activity, int container, T fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(container, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    static User user(String id, String token) {
        User user = new User();
        user.setUserId(id);
        user.setAccessToken(token);
        return user;
    }

    static Serie serie(int id, String title) {
        Serie serie = new Serie();
        serie.setId(id);
        serie.setTitle(title);
        return serie;
    }

    static TomatoVideo video(int id, String title) {
        return video(id, title, null);
    }

    /**
     * Gives the video one source; with a backend its direct URL is the backend's videos/<id>.mp4,
     * e.g. id 201 gives videos/201.mp4, so a download has a file to fetch, and without one the URL
     * is null, which is enough for plays that only feed history.
     */
    static TomatoVideo video(int id, String title, BackendServer backend) {
        TomatoVideo video = new TomatoVideo();
        video.setId(id);
        video.setTitle(title);
        ArrayList<VideoSource> sources = new ArrayList<VideoSource>();
        sources.add(new VideoSource());
        sources.get(0).setDirect_url(backend == null ? null : backend.fileUrl("videos/" + id + ".mp4"));
        video.setVideoSourceList(sources);
        return video;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The length of the list the backend answers now (the app's deletes are sent in the background). */
    static int serverCount(String url, String key) throws Exception {
        // The \\A delimiter matches only at the start of input, so next() returns the whole
        // response body as one token; the array under key in that JSON object is then counted.
        return new JSONObject(new Scanner(new URL(url).openStream()).useDelimiter("\\A").next()).getJSONArray(key).length();
    }

    /**
     * Calls the list's own listener, read from the private mOnScrollListener field, as if all
     * getCount() rows were visible from row 0 and scrolling had just stopped; the fragments take
     * this as reaching the end and load the next page, with no real layout scroll.
     */
    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Sends the app broadcast whose action is the given suffix after com.lorrono.baodiantv., then
     * idles the main looper so receivers run before the next line.
     */
    private void broadcast(String action) {
        activity.sendBroadcast(new Intent("com.lorrono.baodiantv." + action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyShowsLocalRowsSignedOutAndServerPagesSignedIn() throws Exception {
        // Signed out with nothing played, the list shows its no-data tip.
        final HistoryFragment history = show(activity, R.id.real_first_content, new HistoryFragment());
        assertEquals("暂无数据", text(history.getView(), R.id.tip_no_data));

        show(activity, R.id.real_second_content, VideoFragment.newInstance(1, video(101, "第1集"), 0));
        // Spaces the two plays apart; the assertion below expects the later play, episode 2, at
        // the top.
        Thread.sleep(5);
        show(activity, R.id.real_second_content, VideoFragment.newInstance(1, video(102, "第2集"), 0));
        assertEquals(2, history.adapter.getCount());
        assertEquals("第2集", history.adapter.getItem(0).getTitle());

        // Signing in with the valid token replaces the two local rows with the backend's first
        // page, expected to hold 10 rows.
        ApplicationContext.user = user("1001", "token-1001");
        broadcast("loginSuccess");
        TestSupport.waitFor(() -> history.adapter.getCount() == 10);
        // The footer is found once by its tag and reused for the later checks.
        final View footer = history.historyListView.findViewWithTag("footview");
        // With a wrong token the next-page request fails, and the footer is expected to end up
        // hidden.
        ApplicationContext.user = user("1001", "wrong");
        scrollToEnd(history.historyListView);
        TestSupport.waitFor(() -> footer.getVisibility() == View.GONE);
        // With the token restored the second page adds 2 rows (10 to 12); one more scroll finds
        // nothing further and the footer reports that everything is loaded.
        ApplicationContext.user = user("1001", "token-1001");
        scrollToEnd(history.historyListView);
        TestSupport.waitFor(() -> history.adapter.getCount() == 12);
        scrollToEnd(history.historyListView);
        TestSupport.waitFor(() -> "已经全部加载".equals(text(footer, R.id.footer_tip_tv)));

        // Starts a pull-to-refresh through the handler stored on the PtrFrameLayout, without touch
        // events; the refresh reloads only the first page, so 12 drops back to 10.
        PtrHandler refresh = ReflectionHelpers.getField(history.ptrFrame, "mPtrHandler");
        refresh.onRefreshBegin(history.ptrFrame);
        TestSupport.waitFor(() -> history.adapter.getCount() == 10);

        // A failing sign-in load empties the list and shows the retry tip instead of falling back
        // to the local rows.
        ApplicationContext.user = user("1001", "wrong");
        broadcast("loginSuccess");
        TestSupport.waitFor(() -> "加载失败 请点击页面重试".equals(text(history.getView(), R.id.tip_no_data)));
        assertEquals(0, history.adapter.getCount());

        // After logout the two rows played while signed out come back, so they were kept through
        // the signed-in session.
        ApplicationContext.user = null;
        broadcast("logoutSuccess");
        assertEquals(2, history.adapter.getCount());
    }

    /** Edit mode on one list: nothing checked, check all, uncheck all, delete one row, delete the rest. */
    private static void editAndDelete(View root, ListView list, Callable<Integer> count) throws Exception {
        // count reads the size through the caller's lambda, so the same steps serve adapters and
        // the download manager.
        int before = count.call();
        root.findViewById(R.id.iv_menu_edit).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.top_action_layout).getVisibility());
        // Deleting with nothing checked only toasts that zero videos were chosen.
        root.findViewById(R.id.iv_action_delete).performClick();
        assertEquals("选中了0个视频", ShadowToast.getTextOfLatestToast());
        // The check-all switch toggles, so two clicks flip its label to the cancel text and back
        // and leave nothing checked.
        root.findViewById(R.id.tv_check_all_switch).performClick();
        assertEquals("取消全选", text(root, R.id.tv_check_all_switch));
        root.findViewById(R.id.tv_check_all_switch).performClick();
        assertEquals("全选", text(root, R.id.tv_check_all_switch));
        // Idled so the rows exist as list children before the first one is clicked to check it.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        root.findViewById(R.id.iv_action_delete).performClick();
        // Advances the main looper's clock by two seconds so delayed work posted by the delete
        // runs before the count is read; it must fall by exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(before - 1, (int) count.call());
        // Check all, then delete, removes the rest; edit mode then closes and hides the top action
        // bar.
        root.findViewById(R.id.tv_check_all_switch).performClick();
        root.findViewById(R.id.iv_action_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, (int) count.call());
        assertEquals(View.GONE, root.findViewById(R.id.top_action_layout).getVisibility());
    }

    @Test
    public void editModeDeletesCheckedRowsOfHistoryFavoritesAndOfflineLists() throws Exception {
        // Signed in before the history is shown, so its first load is the backend page of 10.
        ApplicationContext.user = user("1001", "token-1001");
        final HistoryFragment history = show(activity, R.id.real_first_content, new HistoryFragment());
        TestSupport.waitFor(() -> history.adapter.getCount() == 10);
        editAndDelete(history.getView(), history.historyListView, () -> history.adapter.getCount());
        // The signed-in empty text differs from the signed-out one checked in the previous test.
        assertEquals("你还没有追剧历史", text(history.getView(), R.id.tip_no_data));
        // After the 10 deletes, page 1 on the backend is expected to hold the 2 rows that were on
        // page 2; this is polled because the app sends the deletes in the background.
        TestSupport.waitFor(() -> serverCount(ApiUrls.getVideoHistoryUrl("?page=1&user_id=1001&access_token=token-1001"), "historys") == 2);
        ReflectionHelpers.<PtrHandler>getField(history.ptrFrame, "mPtrHandler").onRefreshBegin(history.ptrFrame);
        TestSupport.waitFor(() -> history.adapter.getCount() == 2);

        // Favorites go in the second container; the backend is expected to hold 3 for user 1001.
        final FavoritesFragment favorites = show(activity, R.id.real_second_content, new FavoritesFragment());
        TestSupport.waitFor(() -> favorites.adapter.getCount() == 3);
        editAndDelete(favorites.getView(), favorites.listView, () -> favorites.adapter.getCount());

        DownloadService.getDownloadManager(activity).addNewDownload(serie(1, "山海情"), video(101, "第1集", backend));
        DownloadService.getDownloadManager(activity).addNewDownload(serie(2, "大江大河"), video(201, "第1集", backend));
        final OfflineListFragment offline = show(activity, R.id.real_first_content, new OfflineListFragment());
        // Each poll calls refresh, then checks for two groups with no -1 key first; in OfflineTest
        // -1 heads the list while a download sits in the caching group, so this waits until both
        // downloads have left it.
        TestSupport.waitFor(() -> { offline.refresh(); return offline.adapter.getCount() == 2 && offline.adapter.keyList.get(0) != -1; });
        // Here the count comes from the download manager, so deleting rows must remove the queued
        // downloads themselves.
        editAndDelete(offline.getView(), (ListView) offline.getView().findViewById(R.id.offline_list_listview),
                () -> DownloadService.getDownloadManager(activity).getDownloadInfoListCount());
    }

    @Test
    public void favoritesShowTheServerListUpdatedFirstAndTheStoredListAfterLogout() throws Exception {
        // Marks series 3 as updated in the static list, after clearing any ids left by other
        // tests.
        ApplicationContext.favoritesUpdateSerieIdList.clear();
        ApplicationContext.favoritesUpdateSerieIdList.add(3);
        final FavoritesFragment favorites = show(activity, R.id.real_first_content, new FavoritesFragment());
        assertEquals("暂无收藏", text(favorites.getView(), R.id.tip_no_data));

        ApplicationContext.user = user("1001", "token-1001");
        broadcast("loginSuccess");
        TestSupport.waitFor(() -> favorites.adapter.getCount() == 3);
        // The updated series is expected first, with its mark shown and a description naming
        // episode 4.
        assertEquals(3, favorites.adapter.getItem(0).getSerie().getId());
        assertEquals(View.VISIBLE, favorites.listView.getChildAt(0).findViewById(R.id.mine_item_mark).getVisibility());
        assertEquals("更新至第4集", text(favorites.listView.getChildAt(0), R.id.mine_item_desc));

        // Deletes the second row, then waits for the backend list to shrink from 3 to 2.
        favorites.getView().findViewById(R.id.iv_menu_edit).performClick();
        favorites.listView.getChildAt(1).performClick();
        favorites.getView().findViewById(R.id.iv_action_delete).performClick();
        TestSupport.waitFor(() -> serverCount(ApiUrls.getVideoFavoritesUrl("1001", "token-1001"), "favorites") == 2);

        // After logout the stored list still reflects the deletion and keeps the updated series
        // first.
        ApplicationContext.user = null;
        broadcast("logoutSuccess");
        assertEquals(2, favorites.adapter.getCount());
        assertEquals(3, favorites.adapter.getItem(0).getSerie().getId());
    }
}
