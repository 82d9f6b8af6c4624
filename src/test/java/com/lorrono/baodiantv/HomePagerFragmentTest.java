/*
 * Robolectric tests of the home tabs inside MainActivity against a local backend. The tab strip
 * follows the stored categoryOrderId, or the backend's full list when nothing is stored. The
 * manage button swaps in HomeCategoryFragment, whose grids split the categories into shown ones
 * and the rest. From there a tap, a done press or a browse tap leads back to the tabs or on to a
 * HomeFragment. The grid helpers come from HomeCategoryActivityTest.
 */
package com.lorrono.baodiantv;

import static com.lorrono.baodiantv.HomeCategoryActivityTest.tap;
import static com.lorrono.baodiantv.HomeCategoryActivityTest.titles;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePagerFragmentTest {
    private BackendServer backend;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * A null order stores nothing. commit writes synchronously, so the order is in place before
     * the activity is built.
     */
    private void start(String order) throws Exception {
        if (order != null) {
            ApplicationContext.sharepre.edit().putString("categoryOrderId", order).commit();
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Polls until the tab strip exists and holds at least one tab, because the categories come
        // from the backend.
        TestSupport.waitFor(() -> activity.findViewById(R.id.home_tabs) != null
                && ((LinearLayout) activity.findViewById(R.id.home_tabs)).getChildCount() > 0);
    }

    private String tabs() {
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.home_tabs);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            sb.append(((TextView) tabs.getChildAt(i)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    /** The title a HomeFragment's page shows (the fragment manager wraps the page in a layout). */
    private static String text(View page) {
        return ((TextView) ((ViewGroup) page).getChildAt(0)).getText().toString();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.real_first_content);
    }

    private HomeCategoryFragment openManager() throws Exception {
        activity.findViewById(R.id.home_manage_btn).performClick();
        TestSupport.waitFor(() -> shown() instanceof HomeCategoryFragment && shown().getView() != null);
        return (HomeCategoryFragment) shown();
    }

    @Test
    public void tabsLoadFromBackendAndManageOpensManager() throws Exception {
        start(null);
        assertEquals("推荐 电视剧 电影 综艺 动漫 纪录片 体育 娱乐", tabs());
        HomeCategoryFragment manager = openManager();
        assertEquals("推荐 电视剧 电影 综艺 动漫 纪录片 体育 娱乐", titles(manager.userGrid));
        assertEquals("", titles(manager.otherGrid));
    }

    @Test
    public void tabsFollowStoredOrderAndManagerTapSelectsTab() throws Exception {
        // Ids 3,1,5 give the tabs 电影 推荐 动漫 in stored order. The five remaining categories fill the
        // other grid in the backend's order.
        start("3,1,5");
        assertEquals("电影 推荐 动漫", tabs());
        HomeCategoryFragment manager = openManager();
        assertEquals("电视剧 综艺 纪录片 体育 娱乐", titles(manager.otherGrid));
        tap(manager.userGrid, 2);
        TestSupport.waitFor(() -> shown() instanceof MainFragment && shown().getView() != null);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.home_viewpager)).getCurrentItem());
        // The third tab, 动漫, is drawn in the selected colour, the opaque red 0xFFD32F2F.
        assertEquals(0xFFD32F2F, ((TextView) ((LinearLayout) activity.findViewById(R.id.home_tabs)).getChildAt(2)).getCurrentTextColor());
    }

    @Test
    public void doneAfterMovingRebuildsTabsInNewOrder() throws Exception {
        start("1,2,3,4");
        ((ViewPager) activity.findViewById(R.id.home_viewpager)).setCurrentItem(3);
        HomeCategoryFragment manager = openManager();
        manager.getView().findViewById(R.id.home_manage_category_btn).performClick();
        // In manage mode, tapping 电视剧 removes id 2. Tapping the first other category, 动漫, adds id
        // 5, which gives 1,3,4,5.
        tap(manager.userGrid, 1);
        tap(manager.otherGrid, 0);
        manager.getView().findViewById(R.id.home_manage_category_btn).performClick();
        assertEquals("1,3,4,5", ApplicationContext.sharepre.getString("categoryOrderId", null));
        activity.onBackPressed();
        TestSupport.waitFor(() -> shown() instanceof MainFragment && shown().getView() != null);
        assertEquals("推荐 电影 综艺 动漫", tabs());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_viewpager);
        TestSupport.waitFor(() -> pager.getChildCount() >= 2 && pager.getWidth() > 0);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount());
        // The pager holds page 0 and page 1 as children. The child whose left edge sits one pager
        // width to the right is page 1, 电影.
        View second = pager.getChildAt(0).getLeft() == pager.getWidth() ? pager.getChildAt(0) : pager.getChildAt(1);
        assertEquals("电影", text(second));
    }

    @Test
    public void browseTapOnOtherGridOpensHomeFragment() throws Exception {
        start("1,2");
        HomeCategoryFragment manager = openManager();
        // With order 1,2, the first other category is 电影. Outside manage mode, a tap on it opens
        // its page instead of moving it.
        tap(manager.otherGrid, 0);
        TestSupport.waitFor(() -> shown() instanceof HomeFragment && shown().getView() != null);
        assertEquals("电影", text(shown().getView()));
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
