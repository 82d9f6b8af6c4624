/*
 * Covers episode selection in OfflineChooseActivity, the download queue, the offline list grouped
 * by series, and a series' offline page, all under Robolectric against a local backend. Videos get
 * direct URLs on that backend so downloads really run, and tests poll download states through
 * TestSupport.waitFor and finished. The network type is set on the shadow ConnectivityManager,
 * wifi by default, because choosing on a mobile network is refused. Each test starts with a
 * cleared download manager and no signed-in user.
 */
package com.lorrono.baodiantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.http.HttpHandler;
import com.lorrono.backend.BackendServer;
import com.lorrono.baodiantv.download.DownloadInfo;
import com.lorrono.baodiantv.download.DownloadManager;
import com.lorrono.baodiantv.download.DownloadService;
import com.lorrono.baodiantv.entity.Serie;
import com.lorrono.baodiantv.entity.TomatoVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Choosing episodes, the download queue, the offline list and a series' offline page. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private BackendServer backend;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        ApplicationContext.user = null;
        ReflectionHelpers.setStaticField(DownloadService.class, "downloadManager", null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Wifi is the default; one test switches to mobile to see the refusal.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Replaces the active network on Robolectric's shadow ConnectivityManager with a connected one
     * of the given type, e.g. TYPE_MOBILE.
     */
    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) ApplicationContext.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /**
     * Builds a series whose videos have the given ids, each titled with the series title plus its
     * id and downloadable from the backend; the episode number is the id modulo 100, so 103
     * becomes episode 3.
     */
    private Serie serie(int id, String title, int... videoIds) {
        Serie serie = MineListsTest.serie(id, title);
        ArrayList<TomatoVideo> videos = new ArrayList<TomatoVideo>();
        for (int videoId : videoIds) {
            TomatoVideo video = MineListsTest.video(videoId, title + videoId, backend);
            video.setNumber(videoId % 100);
            videos.add(video);
        }
        serie.setVideoList(videos);
        return serie;
    }

    /**
     * Starts the choose screen with the series as a Parcelable extra, then polls until
     * chooseAdapter is set, since it may not be filled when setup returns.
     */
    private static OfflineChooseActivity choose(Serie serie) throws Exception {
        ActivityController<OfflineChooseActivity> controller = Robolectric.buildActivity(OfflineChooseActivity.class,
                new Intent(ApplicationContext.mContext, OfflineChooseActivity.class).putExtra("parcelable_serie_key", (Parcelable) serie));
        final OfflineChooseActivity choose = controller.setup().get();
        TestSupport.waitFor(() -> choose.chooseAdapter != null);
        return choose;
    }

    /**
     * Looked up on each call instead of kept in a field, so helpers always read the manager
     * DownloadService hands out at that moment.
     */
    private static DownloadManager manager() {
        return DownloadService.getDownloadManager(ApplicationContext.mContext);
    }

    /**
     * True only when exactly count entries are in SUCCESS; running, cancelled or failed entries
     * are not counted, and more successes than count also give false.
     */
    private static boolean finished(int count) {
        int done = 0;
        for (DownloadInfo info : manager().getDownloadInfoList()) {
            done += info.getState() == HttpHandler.State.SUCCESS ? 1 : 0;
        }
        return done == count;
    }

    @Test
    public void chosenEpisodesAreQueuedOnWifiAndDownloaded() throws Exception {
        Serie serie = serie(1, "山海情", 101, 102, 103);
        OfflineChooseActivity choose = choose(serie);
        // Starting with nothing chosen only toasts a request to pick episodes.
        choose.findViewById(R.id.start_btn).performClick();
        assertEquals("请选择要下载的剧集!", ShadowToast.getTextOfLatestToast());

        // Rows 0 and 2 choose episodes 101 and 103; on a mobile network starting is refused with a
        // wifi toast, and nothing is queued.
        choose.listView.getChildAt(0).performClick();
        choose.listView.getChildAt(2).performClick();
        network(ConnectivityManager.TYPE_MOBILE);
        choose.findViewById(R.id.start_btn).performClick();
        assertEquals("请在wifi网络下下载", ShadowToast.getTextOfLatestToast());

        network(ConnectivityManager.TYPE_WIFI);
        // On wifi the screen finishes and both choices are queued; once both succeed, the second
        // entry's file is expected to be 4096 + 103 = 4199 bytes.
        choose.findViewById(R.id.start_btn).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(2, manager().getDownloadInfoListCount());
        TestSupport.waitFor(() -> finished(2));
        assertEquals(4096 + 103, new File(manager().getDownloadInfoList().get(1).getFileSavePath()).length());

        // A fresh choose screen holds a state for each episode in mChooseMap: 2 for 101, already
        // queued, and 1 for 102, not yet queued.
        OfflineChooseActivity again = choose(serie);
        assertEquals(2, (int) again.chooseAdapter.mChooseMap.get(101));
        assertEquals(1, (int) again.chooseAdapter.mChooseMap.get(102));
        // Choosing row 1 (episode 102) adds a third download; a further screen started with
        // nothing new chosen toasts that the episodes are already in the download list.
        again.listView.getChildAt(1).performClick();
        again.findViewById(R.id.start_btn).performClick();
        assertEquals(3, manager().getDownloadInfoListCount());
        choose(serie).findViewById(R.id.start_btn).performClick();
        assertEquals("已在下载列表", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineListGroupsDownloadsBySeriesAndOpensAGroup() throws Exception {
        // The empty list shows its no-data tip.
        final OfflineListFragment list = MineListsTest.show(activity, R.id.real_first_content, new OfflineListFragment());
        assertEquals(View.VISIBLE, list.noDataTip.getVisibility());

        // Series 1 has episode 102 queued before 101, with another series in between, so grouping
        // and sorting are checked apart from queue order.
        Serie shanhai = serie(1, "山海情", 102, 101);
        manager().addNewDownload(shanhai, shanhai.getVideoList().get(0));
        manager().addNewDownload(serie(2, "大江大河"), MineListsTest.video(201, "第1集", backend));
        manager().addNewDownload(shanhai, shanhai.getVideoList().get(1));
        // Video 999 is expected to fail, so the list has one failed entry besides three finished
        // ones.
        manager().addNewDownload(serie(3, "觉醒年代"), MineListsTest.video(999, "不存在", backend));
        TestSupport.waitFor(() -> finished(3) && manager().getDownloadInfoList().get(3).getState() == HttpHandler.State.FAILURE);
        // Advances the main looper two seconds so the list's delayed updates run before its keys
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Key -1 is the first group, titled as caching, which holds the failed download; then
        // comes one group for each series with a finished download, 1 (two videos) and 2, so
        // series 3 gets no group of its own.
        assertEquals(Arrays.asList(-1, 1, 2), list.adapter.keyList);
        assertEquals(View.GONE, list.noDataTip.getVisibility());
        ListView listView = (ListView) list.getView().findViewById(R.id.offline_list_listview);
        assertEquals("正在缓存", MineListsTest.text(listView.getChildAt(0), R.id.offline_group_title));
        assertEquals("2个视频", MineListsTest.text(listView.getChildAt(1), R.id.offline_group_count));

        // Opening group 1 puts an OfflineFragment in the second container; replacing it with a
        // blank fragment on the back stack and popping back rebuilds its view, so the checks below
        // run on the recreated view.
        listView.getChildAt(1).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        OfflineFragment series = (OfflineFragment) activity.getSupportFragmentManager().findFragmentById(R.id.real_second_content);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.real_second_content, new Fragment())
                .addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertEquals("山海情", MineListsTest.text(series.getView(), R.id.title));
        // Episodes are sorted 101 then 102 although 102 was queued first, and the footer is
        // hidden.
        assertEquals(101, series.adapter.getItem(0).getVideo_id());
        assertEquals(102, series.adapter.getItem(1).getVideo_id());
        ListView episodes = (ListView) series.getView().findViewById(R.id.offline_listview);
        assertEquals(View.GONE, episodes.findViewWithTag("footview").getVisibility());

        // Clicking the first episode opens a VideoFragment; pressing back must leave the second
        // container empty with no back-stack entries.
        shadowOf(Looper.getMainLooper()).idle();
        episodes.getChildAt(0).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.real_second_content) instanceof VideoFragment);
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.real_second_content));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void offlinePagePausesResumesDeletesAndPlaysDownloads() throws Exception {
        // A socket bound to a free port that the test never reads from or answers, so a download
        // aimed at it stays STARTED and can be paused and resumed.
        ServerSocket silent = new ServerSocket(0);
        try {
            Serie serie = serie(3, "觉醒年代", 301);
            TomatoVideo stuck = MineListsTest.video(302, "第2集", backend);
            stuck.getVideoSourceList().get(0).setDirect_url("http://127.0.0.1:" + silent.getLocalPort() + "/302.mp4");
            manager().addNewDownload(serie, serie.getVideoList().get(0));
            manager().addNewDownload(serie, stuck);
            // Entries follow queue order: index 0 is episode 301, which finishes, and index 1 is
            // the stuck 302.
            final DownloadInfo done = manager().getDownloadInfoList().get(0);
            final DownloadInfo loading = manager().getDownloadInfoList().get(1);
            TestSupport.waitFor(() -> finished(1) && loading.getState() == HttpHandler.State.STARTED);

            // Key -1 opens the in-progress page; the list is handed in directly and holds only the
            // stuck download.
            OfflineFragment caching = OfflineFragment.newInstance(-1);
            caching.setDownloadInfoList(new ArrayList<DownloadInfo>(Arrays.asList(loading)));
            View root = MineListsTest.show(activity, R.id.real_second_content, caching).getView();
            ListView listView = (ListView) root.findViewById(R.id.offline_listview);
            // A click pauses the download (CANCELLED, with the pause status text); a second click
            // starts it again.
            listView.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(HttpHandler.State.CANCELLED, loading.getState());
            assertEquals("暂停", MineListsTest.text(listView.getChildAt(0), R.id.status));
            listView.getChildAt(0).performClick();
            TestSupport.waitFor(() -> loading.getState() == HttpHandler.State.STARTED);

            // The pause-all switch cancels running downloads and flips its label to start-all;
            // clicking again restores the pause-all label and restarts the stuck one.
            root.findViewById(R.id.all_pause_ll).performClick();
            assertEquals(HttpHandler.State.CANCELLED, loading.getState());
            assertEquals("全部开始", MineListsTest.text(root, R.id.all_pause_tv));
            root.findViewById(R.id.all_pause_ll).performClick();
            assertEquals("全部暂停", MineListsTest.text(root, R.id.all_pause_tv));
            TestSupport.waitFor(() -> loading.getState() == HttpHandler.State.STARTED);

            // In edit mode the checked stuck download is deleted from the manager, leaving only
            // the finished 301, and the page shows its empty tip.
            root.findViewById(R.id.iv_menu_edit).performClick();
            listView.getChildAt(0).performClick();
            root.findViewById(R.id.iv_action_delete).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(1, manager().getDownloadInfoListCount());
            assertEquals("暂无数据", MineListsTest.text(root, R.id.tip_no_data));

            // On the series 3 page, clicking the finished entry plays it in a VideoFragment.
            OfflineFragment page = OfflineFragment.newInstance(3);
            page.setDownloadInfoList(new ArrayList<DownloadInfo>(Arrays.asList(done)));
            MineListsTest.show(activity, R.id.real_second_content, page);
            ((ListView) page.getView().findViewById(R.id.offline_listview)).getChildAt(0).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.real_second_content) instanceof VideoFragment);

            // With the saved file removed from disk, a click toasts that the video was deleted and
            // drops the entry, leaving the manager empty.
            new File(done.getFileSavePath()).delete();
            page = OfflineFragment.newInstance(3);
            page.setDownloadInfoList(new ArrayList<DownloadInfo>(Arrays.asList(done)));
            MineListsTest.show(activity, R.id.real_second_content, page);
            ((ListView) page.getView().findViewById(R.id.offline_listview)).getChildAt(0).performClick();
            assertEquals("视频已被删除，请重新下载", ShadowToast.getTextOfLatestToast());
            assertEquals(0, manager().getDownloadInfoListCount());
        } finally {
            // Closed in finally so the port is released even when an assertion fails.
            silent.close();
        }
    }
}
