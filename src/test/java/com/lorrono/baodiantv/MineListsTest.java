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
import com.lorrono.baodiantv.entity.TomatoVideo;
import com.lorrono.baodiantv.entity.User;
import com.lorrono.baodiantv.entity.VideoSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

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
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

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

    static TomatoVideo video(int id, String title) {
        TomatoVideo video = new TomatoVideo();
        video.setId(id);
        video.setTitle(title);
        ArrayList<VideoSource> sources = new ArrayList<VideoSource>();
        sources.add(new VideoSource());
        video.setVideoSourceList(sources);
        return video;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private void broadcast(String action) {
        activity.sendBroadcast(new Intent("com.lorrono.baodiantv." + action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyShowsLocalRowsSignedOutAndServerPagesSignedIn() throws Exception {
        final HistoryFragment history = show(activity, R.id.real_first_content, new HistoryFragment());
        assertEquals("暂无数据", text(history.getView(), R.id.tip_no_data));

        show(activity, R.id.real_second_content, VideoFragment.newInstance(1, video(101, "第1集"), 0));
        Thread.sleep(5);
        show(activity, R.id.real_second_content, VideoFragment.newInstance(1, video(102, "第2集"), 0));
        assertEquals(2, history.adapter.getCount());
        assertEquals("第2集", history.adapter.getItem(0).getTitle());

        ApplicationContext.user = user("u1", "t1");
        broadcast("loginSuccess");
        TestSupport.waitFor(() -> history.adapter.getCount() == 10);
        scrollToEnd(history.historyListView);
        TestSupport.waitFor(() -> history.adapter.getCount() == 12);
        scrollToEnd(history.historyListView);
        final View footer = history.historyListView.findViewWithTag("footview");
        TestSupport.waitFor(() -> "已经全部加载".equals(text(footer, R.id.footer_tip_tv)));

        PtrHandler refresh = ReflectionHelpers.getField(history.ptrFrame, "mPtrHandler");
        refresh.onRefreshBegin(history.ptrFrame);
        TestSupport.waitFor(() -> history.adapter.getCount() == 10);

        ApplicationContext.user = user("u1", "wrong");
        broadcast("loginSuccess");
        TestSupport.waitFor(() -> "加载失败 请点击页面重试".equals(text(history.getView(), R.id.tip_no_data)));
        assertEquals(0, history.adapter.getCount());

        ApplicationContext.user = null;
        broadcast("logoutSuccess");
        assertEquals(2, history.adapter.getCount());
    }
}
