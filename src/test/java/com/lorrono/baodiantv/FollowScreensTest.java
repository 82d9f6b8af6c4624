/*
 * Robolectric tests of the settings and follow screens against a local backend. A live-start
 * broadcast shows a banner with the host's name. The banner hides after five seconds, on a tap
 * that opens LiveVideoActivity, or on a hide broadcast. The follower lists show a retry tip when
 * loading fails, and an empty tip when there is nobody to list. Each test starts a fresh backend
 * and clears both the stored and the in-memory user.
 */
package com.lorrono.baodiantv;

import static com.lorrono.baodiantv.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.backend.BackendServer;
import com.lorrono.baodiantv.adapter.FollowAdapter;
import com.lorrono.baodiantv.db.UserDao;
import com.lorrono.baodiantv.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FollowScreensTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        // UserDao's open database outlives a test in the same sandbox.
        UserDao.deteleUser();
        // The in-memory user is cleared as well as the stored one, so that a sign-in from the
        // previous test does not carry over.
        ApplicationContext.user = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Builds the live-start extras and runs the main looper, so that registered receivers have
     * handled the broadcast before the caller makes its assertions.
     */
    private static void broadcast(String action) {
        Intent intent = new Intent("com.lorrono.baodiantv." + action).putExtra("the_host_name", "主播甲")
                .putExtra("serie_id", "7").putExtra("title", "深夜电影").putExtra("viewers", "300")
                .putExtra("the_host_id", "1002").putExtra("live_cid", "room-7");
        ApplicationContext.mContext.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveBannerOnEveryScreen() throws Exception {
        SettingActivityTest.signIn("1002", "qq", false);
        // Each of the four screens runs the same banner checks in turn, and its controller is
        // destroyed before the next screen is built.
        for (Class<? extends Activity> type : Arrays.asList(SettingActivity.class, FollowMeActivity.class,
                MyFollowActivity.class, BlackListsActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            Activity activity = controller.get();
            View banner = activity.findViewById(R.id.live_remind_ll);
            broadcast("START_LIVE");
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals("主播甲", ((TextView) activity.findViewById(R.id.live_remind_host)).getText().toString());
            // Moving the paused looper clock on by five seconds runs the banner's hide timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(View.GONE, banner.getVisibility());

            broadcast("START_LIVE");
            activity.findViewById(R.id.live_remind_go).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, banner.getVisibility());
            Intent live = shadowOf(activity).getNextStartedActivity();
            assertEquals(LiveVideoActivity.class.getName(), live.getComponent().getClassName());
            assertEquals("深夜电影", live.getStringExtra("title"));
            assertEquals("300", live.getStringExtra("viewers"));
            assertEquals("room-7", live.getStringExtra("live_cid"));
            assertEquals("7", live.getStringExtra("serie_id"));
            // The started intent carries the broadcast's title, viewers, live_cid and serie_id,
            // plus isLive set to true.
            assertTrue(live.getBooleanExtra("isLive", false));

            broadcast("START_LIVE");
            broadcast("HIDE_START_LIVE_REMIND");
            assertEquals(View.GONE, banner.getVisibility());
            controller.destroy();
        }

        // The screen is built while the user is signed in, and then the user is cleared. The tap
        // therefore starts no activity and shows the sign-in toast instead.
        Activity signedOut = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        ApplicationContext.user = null;
        broadcast("START_LIVE");
        signedOut.findViewById(R.id.live_remind_go).performClick();
        assertNull(shadowOf(signedOut).getNextStartedActivity());
        assertEquals("尚未登录 请登录后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followListsShowEmptyAndRetry() throws Exception {
        checkList(FollowMeActivity.class, "还没有人关注你了,快去聊天室互动吧~");
        checkList(MyFollowActivity.class, "你还没有关注的人哦，快去聊天室关注吧~");
    }

    private static void checkList(Class<? extends Activity> type, String emptyTip) throws Exception {
        // With the revoked token the first load fails and shows the retry text. After the token is
        // restored, tapping the tip reloads, and the tip hides once the list holds data.
        User user = SettingActivityTest.signIn("1001", "wx", true);
        user.setAccessToken("revoked");
        Activity activity = Robolectric.buildActivity(type).setup().get();
        TextView tip = (TextView) activity.findViewById(R.id.empty_tip);
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("加载失败,请点击页面重试", tip.getText().toString());
        user.setAccessToken("token-1001");
        tip.performClick();
        ListView list = (ListView) activity.findViewById(R.id.follow_list);
        waitFor(() -> tip.getVisibility() == View.GONE);
        assertEquals("看剧达人", ((FollowAdapter) list.getAdapter()).getItem(0).getUserName());

        // User 1003 has nobody on either list on this backend, so a newly built screen shows that
        // screen's own empty text.
        SettingActivityTest.signIn("1003", "sina", false);
        TextView empty = (TextView) Robolectric.buildActivity(type).setup().get().findViewById(R.id.empty_tip);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(emptyTip, empty.getText().toString());
    }
}
