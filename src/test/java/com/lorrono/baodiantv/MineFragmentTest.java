/*
 * Drives the mine screen inside a Robolectric MainActivity against a local backend from
 * TestSupport. It checks that each tab title carries the row count of its page, and that the pager
 * ignores tab clicks while the bottom edit bar is shown. Plays, downloads and broadcasts feed the
 * counts, and the main looper is idled after a step so posted UI work runs before the next
 * assertion.
 */
package com.lorrono.baodiantv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lorrono.backend.BackendServer;
import com.lorrono.baodiantv.download.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The mine pager: tab titles with the pages' counts, and the lock while the bottom edit bar shows. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        // The signed-in user is static app state, so it is cleared and each test starts signed
        // out.
        ApplicationContext.user = null;
        // Drops the download manager held in a static field of DownloadService, so downloads
        // queued by another test are not seen here.
        ReflectionHelpers.setStaticField(DownloadService.class, "downloadManager", null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Tells the app the bottom edit bar is shown or hidden, then idles the main looper so the
     * receiver has run before the caller clicks a tab.
     */
    private static void bottomEdit(boolean shown) {
        ApplicationContext.mContext.sendBroadcast(new Intent("com.lorrono.baodiantv.isShowBottomEdit").putExtra("isShowBottomEdit", shown));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsCountThePagesAndTheBottomEditBarLocksThePager() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final MineFragment mine = MineListsTest.show(activity, R.id.real_first_content, MineFragment.newInstance());
        View root = mine.getView();
        assertEquals("历史(0)", MineListsTest.text(root, R.id.mine_tab_history));
        assertEquals(0, mine.getSelectedPageData());

        // Opening a VideoFragment plays an episode, which the history tab counts, so its title
        // goes from 0 to 1.
        MineListsTest.show(activity, R.id.real_second_content, VideoFragment.newInstance(1, MineListsTest.video(101, "第1集"), 0));
        assertEquals("历史(1)", MineListsTest.text(root, R.id.mine_tab_history));
        DownloadService.getDownloadManager(activity).addNewDownload(MineListsTest.serie(2, "大江大河"),
                MineListsTest.video(201, "第1集", backend));
        // Polled until the offline tab shows one download; getSelectedPageData still reports the
        // history page's one row, since the pager has not moved.
        TestSupport.waitFor(() -> MineListsTest.text(mine.getView(), R.id.mine_tab_offline).equals("离线(1)"));
        assertEquals(1, mine.getSelectedPageData());

        // The update dot on the favorites tab shows on request and clears once that tab is
        // selected.
        mine.showFavoritesUpdateTip();
        assertEquals(View.VISIBLE, root.findViewById(R.id.mine_favorites_point).getVisibility());
        root.findViewById(R.id.mine_tab_favorites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mine.getSelectedPage());
        assertEquals(0, mine.getSelectedPageData());
        assertEquals(View.GONE, root.findViewById(R.id.mine_favorites_point).getVisibility());

        // While the edit bar shows, a tab click must leave the pager on page 1; once it hides, the
        // same click moves to page 2, whose one download is its data count.
        bottomEdit(true);
        root.findViewById(R.id.mine_tab_offline).performClick();
        assertEquals(1, mine.pager.getCurrentItem());
        bottomEdit(false);
        root.findViewById(R.id.mine_tab_offline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, mine.getSelectedPage());
        assertEquals(1, mine.getSelectedPageData());
    }
}
