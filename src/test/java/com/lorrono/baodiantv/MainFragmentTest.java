/*
 * Robolectric tests of MainActivity's first fragment against a local backend, with no user signed
 * in. Setup waits until the online count has loaded, so every test starts from a populated screen.
 * The tests drive the screen through clicks, pager changes and app broadcasts, running the main
 * looper after each. They check texts, colours, visibility, started activities and the back stack.
 * MineListsTest helpers supply a video page and a user.
 */
package com.lorrono.baodiantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorrono.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The main screen as MainActivity starts it: tabs, avatar, search, edit button and banners. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private BackendServer backend;
    private MainActivity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        // Cleared before the activity is built, so the screen starts signed out. The first banner
        // tap in liveBannerAndFavoritesTipShowThenHide depends on this.
        ApplicationContext.user = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = activity.findViewById(R.id.real_first_content);
        // The count comes from the backend, so setup polls until the text is filled in.
        TestSupport.waitFor(() -> text(R.id.online_count).length() > 0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    private ViewPager pager() {
        return (ViewPager) root.findViewById(R.id.viewpager);
    }

    /**
     * Idling the looper after the click runs any work the click posted.
     */
    private void click(int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(Intent intent) {
        ApplicationContext.mContext.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsThreeTabsTheDefaultAvatarAndTheOnlineCount() throws Exception {
        // The pager has three pages, matching the three tab labels checked below.
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals("首页", text(R.id.tab_home_image));
        assertEquals("分类", text(R.id.tab_cate_image));
        assertEquals("我的", text(R.id.tab_mine_image));
        assertEquals("1人在线", text(R.id.online_count));
        // The avatar drawable appears only after it has loaded, so the test polls for it instead
        // of asserting at once.
        TestSupport.waitFor(() -> ((android.widget.ImageView) root.findViewById(R.id.user_avatar)).getDrawable() != null);
    }

    @Test
    public void tabsSelectPagesAndTheMineTabClearsTheRedPoint() {
        int pressed = activity.getResources().getColor(R.color.tab_font_color_pressed);
        // The category tab selects page 1 and turns its label to the pressed colour, while the
        // home label loses that colour.
        click(R.id.tab_cate_image);
        assertEquals(1, pager().getCurrentItem());
        assertEquals(pressed, color(R.id.tab_cate_image));
        assertFalse(pressed == color(R.id.tab_home_image));

        // A finished-download broadcast shows the red point on the mine tab. Selecting page 2
        // later hides the point and stores showMineRedPoint as false.
        broadcast(new Intent("com.lorrono.baodiantv.downloadCompleted"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.red_point).getVisibility());
        // The point sits at the label's corner, and the tab is no wider than its label.
        View label = root.findViewById(R.id.tab_mine_image);
        assertEquals(label.getRight(), root.findViewById(R.id.red_point).getRight());
        assertEquals(label.getWidth(), root.findViewById(R.id.tab_mine).getWidth());
        pager().setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pressed, color(R.id.tab_mine_image));
        assertEquals(View.GONE, root.findViewById(R.id.red_point).getVisibility());
        assertFalse(ApplicationContext.sharepre.getBoolean("showMineRedPoint", true));
    }

    @Test
    public void avatarOpensSettingsAndSearchOpensOnTheBackStack() {
        click(R.id.user_avatar);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.top_search);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.real_first_content) instanceof SearchFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void editButtonNeedsContentThenTogglesAndTellsTheMinePage() throws Exception {
        pager().setCurrentItem(2);
        // With nothing on the mine page, the edit button only shows a toast and keeps its 编辑
        // label.
        click(R.id.tab_edit_btn);
        assertEquals("你还没有可编辑的内容哦", ShadowToast.getTextOfLatestToast());
        assertEquals("编辑", text(R.id.tab_edit_btn));

        // Shows a one-episode video list in the second content area, then waits until the mine
        // fragment reports 1 from getSelectedPageData before toggling edit mode.
        MineListsTest.show(activity, R.id.real_second_content, VideoFragment.newInstance(1, MineListsTest.video(101, "第1集"), 0));
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.real_first_content);
        TestSupport.waitFor(() -> main.mineFragment.getSelectedPageData() == 1);
        click(R.id.tab_edit_btn);
        assertEquals("完成", text(R.id.tab_edit_btn));
        click(R.id.tab_edit_btn);
        assertEquals("编辑", text(R.id.tab_edit_btn));
        // Each toggle broadcasts isShowBottomEdit. The loop keeps the latest true and the latest
        // false broadcast, and both must carry selectedPage 0.
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent shown = null;
        Intent hidden = null;
        for (Intent intent : sent) {
            if ("com.lorrono.baodiantv.isShowBottomEdit".equals(intent.getAction())) {
                if (intent.getBooleanExtra("isShowBottomEdit", false)) {
                    shown = intent;
                } else {
                    hidden = intent;
                }
            }
        }
        assertEquals(0, shown.getIntExtra("selectedPage", -1));
        assertEquals(0, hidden.getIntExtra("selectedPage", -1));
    }

    @Test
    public void liveBannerAndFavoritesTipShowThenHide() {
        Intent start = new Intent("com.lorrono.baodiantv.START_LIVE").putExtra("the_host_name", "主播甲")
                .putExtra("the_host_id", "u9").putExtra("serie_id", "3").putExtra("title", "今晚直播");
        broadcast(start);
        assertEquals(View.VISIBLE, root.findViewById(R.id.live_remind_ll).getVisibility());
        assertEquals("主播甲", text(R.id.live_remind_host));
        // Five seconds of looper time run the banner's hide timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, root.findViewById(R.id.live_remind_ll).getVisibility());

        // While signed out, the go button shows the sign-in toast and hides the banner. Once a
        // user is set, the same tap starts LiveVideoActivity with the broadcast title and isLive
        // false.
        broadcast(start);
        click(R.id.live_remind_go);
        assertEquals("尚未登录 请登录后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, root.findViewById(R.id.live_remind_ll).getVisibility());
        ApplicationContext.user = MineListsTest.user("1001", "token-1001");
        broadcast(start);
        click(R.id.live_remind_go);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveVideoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("今晚直播", live.getStringExtra("title"));
        assertFalse(live.getBooleanExtra("isLive", true));

        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.real_first_content);
        // The favorites tip is shown with the mine page selected and hides itself after five
        // seconds of looper time.
        pager().setCurrentItem(2);
        main.showFavoritesUpdateTip();
        assertEquals(View.VISIBLE, root.findViewById(R.id.favorites_update_tip).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, root.findViewById(R.id.favorites_update_tip).getVisibility());
    }
}
