/*
 * Robolectric tests of the category manager activity, started with three user categories and two
 * other categories passed as parcelable extras. A normal tap on a user cell broadcasts the chosen
 * tab and finishes the activity. The manage button changes the title, the button text and the
 * tips. In manage mode a tap moves a category between the two grids and a long-press drag reorders
 * the user grid. A second press of the button stores the id order and broadcasts both lists.
 * HomePagerFragmentTest reuses the static helpers.
 */
package com.lorrono.baodiantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;


import com.lorrono.baodiantv.entity.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeCategoryActivityTest {
    private HomeCategoryActivity activity;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeCategoryActivity.class)
                .putParcelableArrayListExtra("mCategoryInfos", categories(1, "推荐", 2, "电视剧", 3, "电影"))
                .putParcelableArrayListExtra("mOtherCategoryInfos", categories(4, "综艺", 5, "动漫"));
        activity = Robolectric.buildActivity(HomeCategoryActivity.class, intent).setup().visible().get();
    }

    /**
     * Builds categories from alternating id and title arguments. For example, (1, "推荐", 2, "电视剧")
     * gives two categories. An odd number of arguments throws on the last, incomplete pair.
     */
    static ArrayList<Category> categories(Object... idTitle) {
        ArrayList<Category> list = new ArrayList<Category>();
        for (int i = 0; i < idTitle.length; i += 2) {
            list.add(new Category((Integer) idTitle[i], (String) idTitle[i + 1]));
        }
        return list;
    }

    /**
     * Joins the adapter's item titles with spaces. An empty adapter gives an empty string.
     */
    static String titles(GridView grid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            sb.append(((Category) grid.getAdapter().getItem(i)).getTitle()).append(' ');
        }
        return sb.toString().trim();
    }

    /** Taps a cell and lets its flight end. */
    static void tap(GridView grid, int position) {
        // The position doubles as the item id. getChildAt takes a child index, which matches the
        // position here because the grids lay out every cell and the activity is made visible.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Ten 100 ms steps move the clock on by one second, so that the cell's flight and any
        // posted work finish.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Scans from the newest intent, so an action sent more than once returns its latest
        // intent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no broadcast " + action);
    }

    private void manage() {
        activity.findViewById(R.id.home_manage_category_btn).performClick();
    }

    @Test
    public void normalTapOnUserGridSelectsTabAndFinishes() {
        tap(activity.userGrid, 2);
        assertEquals(2, lastBroadcast("com.lorrono.baodiantv.changeCategoryTab").getIntExtra("position", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void manageEntersManageModeAndLongPressDragReorders() {
        manage();
        assertEquals("管理全部分类", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("完成", ((TextView) activity.findViewById(R.id.home_manage_category_btn)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_category_tip).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_other_category_tip).getVisibility());

        View from = activity.userGrid.getChildAt(2);
        View to = activity.userGrid.getChildAt(1);
        long down = SystemClock.uptimeMillis();
        // The down event lands 5 px inside cell 2. Holding it for one second of looper time passes
        // the long-press timeout, so DragGrid lifts the item. The move over cell 1 then exchanges
        // the two, so 推荐 电视剧 电影 becomes 推荐 电影 电视剧.
        activity.userGrid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        activity.userGrid.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        activity.userGrid.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
        assertEquals("推荐 电影 电视剧", titles(activity.userGrid));
    }

    @Test
    public void tapInManageModeMovesCategoryBetweenGrids() {
        manage();
        // Tapping 推荐 at position 0 leaves it in place. Tapping 电视剧 at position 1 moves it to the
        // end of the other grid.
        tap(activity.userGrid, 0);
        tap(activity.userGrid, 1);
        assertEquals("推荐 电影", titles(activity.userGrid));
        assertEquals("综艺 动漫 电视剧", titles(activity.otherGrid));
        tap(activity.otherGrid, 1);
        assertEquals("推荐 电影 动漫", titles(activity.userGrid));
        assertEquals("综艺 电视剧", titles(activity.otherGrid));
    }

    @Test
    public void doneStoresOrderAndBroadcastsBothLists() {
        manage();
        // 综艺 (id 4) joins the user grid and 电视剧 (id 2) leaves it. The stored ids are then 1,3,4,
        // and 电视剧 follows 动漫 as the second of the other categories.
        tap(activity.otherGrid, 0);
        tap(activity.userGrid, 1);
        manage();
        assertEquals("1,3,4", ApplicationContext.sharepre.getString("categoryOrderId", null));
        Intent intent = lastBroadcast("com.lorrono.baodiantv.changeCategoryInfos");
        ArrayList<Category> user = intent.getParcelableArrayListExtra("mCategoryInfos");
        ArrayList<Category> other = intent.getParcelableArrayListExtra("mOtherCategoryInfos");
        assertEquals(3, user.size());
        assertEquals("电视剧", other.get(1).getTitle());
        assertEquals("管理", ((TextView) activity.findViewById(R.id.home_manage_category_btn)).getText().toString());
    }
}
