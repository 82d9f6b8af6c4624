package com.lorrono.baodiantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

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
import java.util.ArrayList;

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
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) ApplicationContext.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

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

    private static OfflineChooseActivity choose(Serie serie) throws Exception {
        ActivityController<OfflineChooseActivity> controller = Robolectric.buildActivity(OfflineChooseActivity.class,
                new Intent(ApplicationContext.mContext, OfflineChooseActivity.class).putExtra("parcelable_serie_key", (Parcelable) serie));
        final OfflineChooseActivity choose = controller.setup().get();
        TestSupport.waitFor(() -> choose.chooseAdapter != null);
        return choose;
    }

    private static DownloadManager manager() {
        return DownloadService.getDownloadManager(ApplicationContext.mContext);
    }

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
        choose.findViewById(R.id.start_btn).performClick();
        assertEquals("请选择要下载的剧集!", ShadowToast.getTextOfLatestToast());

        choose.listView.getChildAt(0).performClick();
        choose.listView.getChildAt(2).performClick();
        network(ConnectivityManager.TYPE_MOBILE);
        choose.findViewById(R.id.start_btn).performClick();
        assertEquals("请在wifi网络下下载", ShadowToast.getTextOfLatestToast());

        network(ConnectivityManager.TYPE_WIFI);
        choose.findViewById(R.id.start_btn).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(2, manager().getDownloadInfoListCount());
        TestSupport.waitFor(() -> finished(2));
        assertEquals(4096 + 103, new File(manager().getDownloadInfoList().get(1).getFileSavePath()).length());

        OfflineChooseActivity again = choose(serie);
        assertEquals(2, (int) again.chooseAdapter.mChooseMap.get(101));
        assertEquals(1, (int) again.chooseAdapter.mChooseMap.get(102));
        again.findViewById(R.id.start_btn).performClick();
        assertEquals("已在下载列表", ShadowToast.getTextOfLatestToast());
    }
}
