/*
 * Robolectric tests drive SettingActivity against a local backend that each test starts fresh, and
 * check the settings screen end to end: social sign-in, renaming, avatar upload, cache size and
 * clearing, update check and feedback, download switches, cache location, the live room and
 * logout. The tests share static state, and setUp and tearDown reset it between tests: the user
 * stored by UserDao, ApplicationContext.user and the UMSocialService account. Work that answers
 * asynchronously is awaited with waitFor, which pumps the main looper until a condition holds.
 */
package com.lorrono.baodiantv;

import static com.lorrono.baodiantv.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.backend.BackendServer;
import com.lorrono.baodiantv.api.ApiClient;
import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.db.UserDao;
import com.lorrono.baodiantv.entity.User;
import com.lorrono.baodiantv.util.AppUtils;
import com.lorrono.baodiantv.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test sees the backend's seeded state, not
     * changes made by an earlier test.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // startBackend also sets the property that points the app at this server, so it has to run
        // before any activity is opened.
        backend = TestSupport.startBackend();
        // UserDao's open database outlives a test in the same sandbox.
        UserDao.deteleUser();
        // Together with the line above, each test starts signed out; signIn is the only helper
        // that sets a user again.
        ApplicationContext.user = null;
    }

    @After
    public void tearDown() {
        backend.stop();
        // Clearing the account keeps one test's social account from signing in the next test; with
        // no account, the WeChat button toasts 微信未安装 and Sina toasts 授权取消.
        UMSocialService.setAccount(null, null);
    }

    /** Signs in a seeded user the way a past sign-in left it stored. */
    static User signIn(String id, String type, boolean liveStar) {
        User user = new User();
        user.setUserId(id);
        user.setAccessToken("token-" + id);
        user.setUserName("old name");
        user.setLoginType(type);
        user.setIsLiveStar(liveStar);
        UserDao.insertUser(user);
        ApplicationContext.user = user;
        return user;
    }

    /**
     * Scans every broadcast the application has sent during the test and matches on the action
     * alone; extras are not checked.
     */
    static boolean sent(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Also serves EditText fields such as user_name, since EditText is a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SettingActivity open() {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // start-up requests have been sent before the test clicks anything.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void clickPositive() {
        // Acts on the most recently shown alert dialog, so it must come right after the click that
        // opens the confirm dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void signsInWithWeChatQqAndSina() throws Exception {
        SettingActivity activity = open();
        activity.findViewById(R.id.login_wx_btn).performClick();
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.login_sina_btn).performClick();
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());

        // The test expects this account's shown name to be 爆点小星 rather than its own "Star", while
        // the qq account further down keeps its own name 新朋友.
        UMSocialService.setAccount("wx-star", "Star");
        activity.findViewById(R.id.login_wx_btn).performClick();
        // Sign-in finishes asynchronously; ApplicationContext.user is null from setUp until it
        // does.
        waitFor(() -> ApplicationContext.user != null);
        assertEquals("爆点小星", text(activity, R.id.user_name));
        assertEquals(View.GONE, activity.findViewById(R.id.login_layout).getVisibility());
        // The avatar arrives after the user is set, so it is awaited on its own.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.user_avatar)).getDrawable() != null);
        assertEquals("wx", UserDao.getUser().getLoginType());
        assertTrue(UserDao.getUser().isLiveStar());
        assertTrue(sent("com.lorrono.baodiantv.loginSuccess"));
        // The signed-in account is expected to have three favorites on the backend, which
        // MineListsTest.serverCount counts in the "favorites" array.
        assertEquals(3, MineListsTest.serverCount(ApiUrls.getVideoFavoritesUrl(
                ApplicationContext.user.getUserId(), ApplicationContext.user.getAccessToken()), "favorites"));

        // Resetting the user makes the next waitFor wait for the qq sign-in instead of passing at
        // once. A new screen is opened because the first one now hides its login layout.
        ApplicationContext.user = null;
        UMSocialService.setAccount("qq-someone", "新朋友");
        SettingActivity second = open();
        second.findViewById(R.id.login_qq_btn).performClick();
        waitFor(() -> ApplicationContext.user != null);
        assertEquals("新朋友", UserDao.getUser().getUserName());
        assertEquals("qq", UserDao.getUser().getLoginType());
        // The history URL is given its query string starting with "?page=1". The new qq account is
        // expected to start with no history rows.
        assertEquals(0, MineListsTest.serverCount(ApiUrls.getVideoHistoryUrl("?page=1&user_id="
                + ApplicationContext.user.getUserId() + "&access_token=" + ApplicationContext.user.getAccessToken()), "historys"));
    }

    @Test
    public void changesUserName() throws Exception {
        // A name from a sign-in may be longer than the 12 characters that an edit allows.
        signIn("1002", "qq", false).setUserName("old name from qq");
        SettingActivity activity = open();
        EditText name = (EditText) activity.findViewById(R.id.user_name);
        activity.findViewById(R.id.change_user_name).performClick();
        // Twelve characters are accepted, but appending a thirteenth is refused: the text stays
        // "abcdefghijkl" and the limit toast shows.
        name.setText("abcdefghijkl");
        name.setSelection(12);
        name.getText().append("m");
        assertEquals("abcdefghijkl", name.getText().toString());
        assertEquals("用户名最多为12个字符", ShadowToast.getTextOfLatestToast());

        // " ab " is four characters but two without its spaces, and the too-short toast is
        // expected, so the length is checked without surrounding spaces. The rejected edit then
        // puts back the stored name.
        name.setText(" ab ");
        activity.findViewById(R.id.change_user_complete).performClick();
        assertEquals("用户名至少为3个字符", ShadowToast.getTextOfLatestToast());
        assertEquals("old name from qq", name.getText().toString());

        activity.findViewById(R.id.change_user_name).performClick();
        name.setText("新名字abc");
        activity.findViewById(R.id.change_user_complete).performClick();
        // The new name reaches UserDao only after the change completes asynchronously.
        waitFor(() -> "新名字abc".equals(UserDao.getUser().getUserName()));
        // User 1001's followings are expected to show 1002's new name, so the rename has to have
        // reached the backend, not only the local store.
        String followings = new Scanner(new URL(backend.apiBase()
                + "account/followings?user_id=1001&access_token=token-1001").openStream(), "UTF-8").next();
        assertTrue(followings.contains("新名字abc"));
    }

    @Test
    public void uploadsCroppedAvatar() throws Exception {
        signIn("1002", "qq", false);
        SettingActivity activity = open();
        activity.findViewById(R.id.user_avatar).performClick();
        // Picks the gallery option in the avatar dialog, which starts an activity for a result
        // answered on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_image).performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/1")));
        // Answering the pick makes the screen start a crop; its result carries a 150 by 150 bitmap
        // in the "data" extra.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

        // The first upload for user 1002 is expected under avatars/1002-1.jpg, in both the
        // in-memory user and UserDao.
        waitFor(() -> backend.fileUrl("avatars/1002-1.jpg").equals(ApplicationContext.user.getUserImage()));
        assertEquals(backend.fileUrl("avatars/1002-1.jpg"), UserDao.getUser().getUserImage());
        assertTrue(backend.files.get("avatars/1002-1.jpg").length > 0);
        // No photo_ files may be left in external storage after the upload.
        assertEquals(0, Environment.getExternalStorageDirectory().list((dir, file) -> file.startsWith("photo_")).length);
    }

    @Test
    public void showsAndClearsCacheSize() throws Exception {
        // The image loader, set up once, outlives a test in the same sandbox: point it at this test's cache.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        // One file goes into the image loader's disk cache and one into the bitmap cache, so the
        // shown size has to count both.
        File image = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "image");
        File bitmap = new File(FileUtils.getBitmapDiskCachePath(), "bitmap");
        for (File file : new File[] {image, bitmap}) {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // 55000 bytes plus 25000 bytes gives the 80000 expected below. Formatter formats it,
            // so the expectation follows whatever text the formatter gives.
            out.write(new byte[file == image ? 55000 : 25000]);
            out.close();
        }
        SettingActivity activity = open();
        waitFor(() -> !text(activity, R.id.cacheSize).isEmpty());
        assertEquals(Formatter.formatFileSize(activity, 80000), text(activity, R.id.cacheSize));

        activity.findViewById(R.id.clear_cache).performClick();
        clickPositive();
        waitFor(() -> "0 KB".equals(text(activity, R.id.cacheSize)));
        assertFalse(image.exists());
        assertFalse(bitmap.exists());
    }

    @Test
    public void checksForUpdatesAndOpensFeedback() throws Exception {
        SettingActivity activity = open();
        // The tip appears only after the backend's version answer arrives.
        waitFor(() -> "有新版本".equals(text(activity, R.id.update_tip)));
        // The tip's two colours (#ff7880, white) both need a background that is not the white row.
        assertEquals(0xFF333333, ((ColorDrawable) activity.findViewById(R.id.update_tip).getBackground()).getColor());

        activity.findViewById(R.id.check_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog title carries the version 1.1.0 that the backend reports.
        assertEquals("发现新版本 1.1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        activity.findViewById(R.id.feed_back).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("多些纪录片");
        clickPositive();
        waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));

        // With the backend stopped, the next check is expected to end with the 超时 toast.
        backend.stop();
        activity.findViewById(R.id.check_update).performClick();
        waitFor(() -> "超时".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void keepsDownloadSwitchesAndCacheLocation() throws Exception {
        SettingActivity activity = open();
        // Each click toggles its box. Reopening shows preload unchecked and wifi checked, so
        // preload starts checked, wifi starts unchecked, and both choices persist across screens.
        activity.findViewById(R.id.preload_check).performClick();
        activity.findViewById(R.id.wifi_check).performClick();
        assertFalse(AppUtils.getPushState());
        SettingActivity again = open();
        assertFalse(((CheckBox) again.findViewById(R.id.preload_check)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.wifi_check)).isChecked());

        assertEquals("手机存储", text(activity, R.id.cacheUrl));
        // Idling the looper lets layout run, so the width check below sees a measured child.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ViewGroup) activity.findViewById(R.id.edit_cache_url)).getChildAt(0).getWidth() > 0);
        activity.findViewById(R.id.edit_cache_url).performClick();
        // The edit screen is built from the intent the settings screen started, as the system
        // would deliver it.
        EditCacheUrlActivity edit = Robolectric.buildActivity(EditCacheUrlActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.sd_storage).performClick();
        assertTrue(edit.isFinishing());
        // Choosing SD storage finishes the edit screen; idling lets the settings screen update its
        // label to SD卡存储.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SD卡存储", text(activity, R.id.cacheUrl));
    }

    @Test
    public void liveStarOpensOwnLiveRoom() throws Exception {
        // User 1001 is a live star, so the screen shows the live-room entry.
        signIn("1001", "wx", true);
        SettingActivity activity = open();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ViewGroup) activity.findViewById(R.id.star_edit_live_msg)).getChildAt(0).getWidth() > 0);
        activity.findViewById(R.id.i_can_live_tv).performClick();
        // The room is started only after an asynchronous step, so the test waits for it before
        // reading the intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertTrue(live.getBooleanExtra("isLive", false));
        // The room is built from that intent, and its title, host and viewer count are then
        // checked.
        LiveVideoActivity room = Robolectric.buildActivity(LiveVideoActivity.class, live).setup().get();
        assertEquals("今晚一起看球", text(room, R.id.live_title));
        assertEquals("爆点小星", text(room, R.id.live_host));
        assertEquals("1024", text(room, R.id.live_viewers));
    }

    @Test
    public void logsOut() throws Exception {
        signIn("1002", "qq", false);
        SettingActivity activity = open();
        // Logout is triggered while the name is in edit mode.
        activity.findViewById(R.id.change_user_name).performClick();
        activity.findViewById(R.id.cancel_login_btn).performClick();
        clickPositive();
        waitFor(() -> sent("com.lorrono.baodiantv.logoutSuccess"));
        assertNull(ApplicationContext.user);
        assertNull(UserDao.getUser());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.user_layout).getVisibility());
        // A direct logout call with the old id and token is expected to give null once the
        // screen's logout has gone through.
        assertNull(ApiClient.logout("1002", "token-1002"));

        // Signing in again on the same screen shows a name longer than an edit allows, whole.
        UMSocialService.setAccount("qq-long", "一个超过十二个字符的很长的昵称");
        activity.findViewById(R.id.login_qq_btn).performClick();
        waitFor(() -> ApplicationContext.user != null);
        assertEquals("一个超过十二个字符的很长的昵称", text(activity, R.id.user_name));
    }
}
