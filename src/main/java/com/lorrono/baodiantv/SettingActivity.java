/*
 * Implements the settings screen: third-party sign-in and sign-out, nickname and avatar editing,
 * two stored preference switches, update checks, cache size and cache clearing, and entry to a
 * live room. Sign-in goes through OAuth verification on the shared social service.
 * fetchPlatformInfo, onLoginSuccess and logout are package-private, so callback and listener
 * classes in the package can reach them; onLoginSuccess parses and stores the user, then refreshes
 * the views. The avatar flow chains activity results: request code 0 (gallery) or 1 (camera), then
 * 2 (crop), then saving to a file and a signed PUT upload. The signed-in user lives in the global
 * ApplicationContext.user, which most methods check before acting. The broadcast receiver is
 * registered in onCreate and must be unregistered in onDestroy.
 */
package com.lorrono.baodiantv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.net.HttpRequest;
import com.lorrono.baodiantv.util.AppUtils;
import com.lorrono.baodiantv.util.Logger;
import com.lorrono.baodiantv.util.LoginAnalytics;
import com.lorrono.baodiantv.util.UmengLoginAnalytics;
import com.lorrono.baodiantv.db.UserDao;
import com.lorrono.baodiantv.entity.LiveInfo;
import com.lorrono.baodiantv.entity.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.update.UmengUpdateAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves as the click listener for every button and row registered in initViews
 * and chooses its action by view id.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    /**
     * Log tag used by the cache-size and cache-clean observers.
     */
    static String TAG = "SettingActivity";

    /**
     * Stays null until loadPackageInfo runs in onCreate; cleanAppCache calls through it, so it
     * needs onCreate to have run first.
     */
    private PackageManager packageManager = null;


    private LinearLayout loginLayout;
    private LinearLayout userLayout;
    private Button cancelLoginButton;
    private TextView changeUserComplete;
    private ImageView liveTvIcon;
    private ImageView userAvatar;
    private CheckBox preloadCheck;
    private CheckBox wifiCheck;
    /**
     * The package-private fields in this class, unlike the private ones, can be read by other
     * classes in the same package, such as the listener and callback helpers.
     */
    TextView updateTip;
    private TextView versionText;
    TextView cacheSizeText;

    private ImageView liveRemindCancel;
    private TextView liveRemindGo;
    private RelativeLayout starEditLiveMsg;
    private RelativeLayout editCacheUrl;
    private TextView cacheUrlText;
    LinearLayout liveRemindLayout;
    TextView liveRemindHost;

    private SharedPreferences sharedPrefs;
    EditText userNameEdit;
    private LayoutInflater inflater;
    private IWXAPI wxApi;
    private Dialog avatarDialog;
    BitmapUtils bitmapUtils;
    /**
     * One social-service instance handles OAuth verification, the platform-info lookup, the SSO
     * result forwarding in onActivityResult and the OAuth removal in logout, so all of them share
     * its configuration.
     */
    UMSocialService socialService = UMServiceFactory.getUMSocialService("com.lorrono.baodiantv");
    /**
     * Set by a login button before OAuth starts and copied onto the User in saveUser; logout maps
     * it back to a platform. It stays empty until a login button is tapped.
     */
    String loginType = "";
    /**
     * Read by the live-remind "go" tap; while it is null, startLiveActivity returns early and only
     * logs.
     */
    LiveInfo liveBroadcast;


    /**
     * Avatar display options: disk cache only, and RGB_565 at 2 bytes per pixel, so a 150x150
     * avatar takes 45,000 bytes instead of 90,000 under ARGB_8888. The corner radius is 5 dp
     * converted to pixels.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)//内存缓存
            .cacheOnDisk(true)//本地缓存
            .bitmapConfig(Bitmap.Config.RGB_565)//采用16位位图,如果需要透明,必须使用ARGB_8888
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//基于整数的采样
            .displayer(new RoundedBitmapDisplayer(AppUtils.dip2px(5)))//图片处理
            .build();

    /**
     * The handler is built during field initialisation on the main thread, so cache-size messages
     * posted from the binder callback (what 1 carries "cacheSize", what 2 means no cache) are
     * handled on the UI thread.
     */
    Handler handler = new CacheSizeHandler(this);

    /**
     * Registered on the application context in onCreate, so it must be unregistered on that same
     * context in onDestroy or it outlives the activity.
     */
    private BroadcastReceiver receiver = new SettingLiveReceiver(this);
    /**
     * One shared watcher instance, so every removeTextChangedListener call matches the earlier
     * addTextChangedListener.
     */
    private final NicknameLengthWatcher nicknameWatcher = new NicknameLengthWatcher(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always registers this receiver, so this unregister has a matching registration;
        // unregistering a receiver that was never registered would throw IllegalArgumentException.
        ApplicationContext.mContext.unregisterReceiver(receiver);//注销广播
    }

    /**
     * The hide action is also in this activity's own intent filter, so the broadcast reaches this
     * screen's receiver as well as any other component listening for it.
     */
    private void hideLiveRemind() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        inflater = LayoutInflater.from(this);
        bitmapUtils = AppUtils.getBitmapUtils();
        // Starts the asynchronous cache-size query before the views exist. This works because the
        // answer is queued to the main-thread handler, which cannot run until onCreate returns and
        // cacheSizeText is assigned.
        loadPackageInfo();
        initViews();
        initShareSdk();
        IntentFilter filter = new IntentFilter();//广播
        filter.addAction("com.lorrono.baodiantv.START_LIVE");//开始直播
        filter.addAction("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND");//隐藏直播提醒
        filter.addAction("com.lorrono.baodiantv.EDIT_CACHE_URL");//编辑缓存
        // Registered only after initViews, so the view fields are already set when the first
        // broadcast arrives.
        ApplicationContext.mContext.registerReceiver(receiver, filter);//注册广播
        // Auto popup is off so SettingUpdateStatusListener decides what to show. It is set before update() so
        // the result reaches it.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new SettingUpdateStatusListener(this));
        UmengUpdateAgent.update(this);
    }

    private void loadPackageInfo() {
        packageManager = getPackageManager();
        String packageName = getPackageName();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // The result comes back through StatsObserver; a NameNotFoundException here skips the
            // size query and only prints the trace.
            requestPackageSize(packageInfo);//获取缓存大小
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void requestPackageSize(PackageInfo packageInfo) {//进行请求
        try {
            // getPackageSizeInfo is a hidden method, so it is looked up by reflection on
            // PackageManager and dispatched to the concrete manager by invoke. Any failure is
            // printed, and the cache label keeps its layout text.
            Method method = PackageManager.class.getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            method.invoke(packageManager, packageInfo.applicationInfo.packageName,
                    //回调请求结果
                    new StatsObserver(packageInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A binder stub, so onGetStatsCompleted runs on a binder thread and may touch views only
     * through the handler.
     */
    private class StatsObserver extends IPackageStatsObserver.Stub {
        private PackageInfo packageInfo;

        public StatsObserver(PackageInfo packageInfo) {
            this.packageInfo = packageInfo;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // Only the cache part of the package stats is reported. A positive size is sent as
            // what 1 with the byte count, and zero or less is sent as what 2.
            long cacheSize = pStats.cacheSize;
            if (cacheSize > 0) {
                Logger.d(TAG, "缓存大小=" + Formatter.formatFileSize(SettingActivity.this, cacheSize));
                // obtainMessage takes a message from the pool, and sendMessage moves the work onto
                // the main thread.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putLong("cacheSize", cacheSize);
                msg.setData(bundle);
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }
    }

    private void initViews() {
        versionText = (TextView) findViewById(R.id.version);
        updateTip = (TextView) findViewById(R.id.update_tip);
        loginLayout = (LinearLayout) findViewById(R.id.login_layout);
        userLayout = (LinearLayout) findViewById(R.id.user_layout);
        cancelLoginButton = (Button) findViewById(R.id.cancel_login_btn);
        userAvatar = (ImageView) findViewById(R.id.user_avatar);
        userNameEdit = (EditText) findViewById(R.id.user_name);
        changeUserComplete = (TextView) findViewById(R.id.change_user_complete);
        cacheSizeText = (TextView) findViewById(R.id.cacheSize);
        cacheUrlText = (TextView) findViewById(R.id.cacheUrl);
        liveTvIcon = (ImageView) findViewById(R.id.i_can_live_tv);
        preloadCheck = (CheckBox) findViewById(R.id.preload_check);
        // The initial state is set before the check-change listeners are attached below, so these
        // setChecked calls fire no listener.
        preloadCheck.setChecked(AppUtils.getPushState());
        wifiCheck = (CheckBox) findViewById(R.id.wifi_check);
        wifiCheck.setChecked(isAllowNonWifiDownload());


        liveRemindLayout = (LinearLayout) findViewById(R.id.live_remind_ll);
        liveRemindHost = (TextView) findViewById(R.id.live_remind_host);
        liveRemindGo = (TextView) findViewById(R.id.live_remind_go);
        liveRemindCancel = (ImageView) findViewById(R.id.live_remind_cancle);
        starEditLiveMsg = (RelativeLayout) findViewById(R.id.star_edit_live_msg);
        editCacheUrl = (RelativeLayout) findViewById(R.id.edit_cache_url);

        //设置缓存根目录
        updateCacheUrlText();


        liveRemindGo.setOnClickListener(this);
        liveRemindCancel.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.login_wx_btn).setOnClickListener(this);
        findViewById(R.id.login_qq_btn).setOnClickListener(this);
        findViewById(R.id.login_sina_btn).setOnClickListener(this);
        findViewById(R.id.feed_back).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.clear_cache).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.follow_me).setOnClickListener(this);
        findViewById(R.id.my_follow).setOnClickListener(this);
        findViewById(R.id.change_user_name).setOnClickListener(this);
        findViewById(R.id.blacklists).setOnClickListener(this);
        findViewById(R.id.contact_us).setOnClickListener(this);
        starEditLiveMsg.setOnClickListener(this);
        editCacheUrl.setOnClickListener(this);
        liveTvIcon.setOnClickListener(this);
        userAvatar.setOnClickListener(this);
        cancelLoginButton.setOnClickListener(this);
        changeUserComplete.setOnClickListener(this);
        preloadCheck.setOnCheckedChangeListener(new PreloadCheckListener(this));
        wifiCheck.setOnCheckedChangeListener(new WifiCheckListener(this));




        // Restores the signed-in views when a user is already held globally, for example from an
        // earlier session.
        if (ApplicationContext.user != null) {
            showUserInfo();
        }
        try {
            PackageManager manager = ApplicationContext.mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ApplicationContext.mContext.getPackageName(), 0);
            String version = info.versionName;
            // The label is built from versionName; if the lookup fails, the layout's default text
            // stays.
            versionText.setText("爆点TV V" + version);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新设置缓存根目录视图
     * 如果选择了存储卡且存储卡存在，显示SD卡存储
     */
    final void updateCacheUrlText() {
        // Shows SD card storage only when the stored choice is true and AppUtils reports at least
        // one external SD path. A stored true with no card falls back to phone storage, and so
        // does a null or empty path list.
        if (ApplicationContext.sharepre.getBoolean("choose_cache_url", false)
                && AppUtils.getExtSDCardPath() != null
                && AppUtils.getExtSDCardPath().size() > 0) {
            cacheUrlText.setText("SD卡存储");
        } else {
            cacheUrlText.setText("手机存储");
        }

    }

    private boolean isAllowNonWifiDownload() {
        // A missing key reads as false, so mobile-data downloads are off until the user enables
        // them.
        return ApplicationContext.sharepre.getBoolean("allow_non_wifi_download", false);
    }

    void setAllowNonWifiDownload(boolean allowNonWifiDownload) {
        // commit writes synchronously; its boolean result is ignored.
        ApplicationContext.sharepre.edit().putBoolean("allow_non_wifi_download", allowNonWifiDownload).commit();
    }

    /**
     * 初始化第三方登录
     */
    private void initShareSdk() {
        // Registers the QQ and WeChat handlers with the social SDK and sets Sina as the configured
        // SSO handler. wxApi is kept for the installed-app check before a WeChat login, so this
        // must run before any login tap, as it does in onCreate.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qqSsoHandler.setTargetUrl("http://www.umeng.com");
        qqSsoHandler.addToSocialSDK();
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID",
                "YOUR_WX_APP_SECRET");
        wxApi = wxHandler.getWXApi();
        wxHandler.addToSocialSDK();
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        socialService.getConfig().setSsoHandler(sinaSsoHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is offered first to whichever SSO handler the social SDK holds for this
        // request code; the avatar request codes below are then handled on their own.
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Cancelled or failed results are ignored. Code 0 is a gallery pick, 1 a camera capture,
        // and 2 the crop that follows either one.
        if (resultCode == RESULT_OK) { //判断是否成功
            switch (requestCode) {
                case 0:
                    resizeImage(data.getData());
                    break;
                case 1:
                    if (isSdCardMounted()) {//sd卡存在
                        // The camera was told to write to the fixed avatar file through
                        // EXTRA_OUTPUT, so cropping reads that file rather than the returned
                        // intent.
                        resizeImage(getAvatarUri());
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 2: //返回的结果
                    if (data != null) {
                        handleCropResult(data);
                    }
                    break;
                default:
                    break;
            }


        }
    }

    /**
     * 截取图片的过程中，设置属性
     */
    public void resizeImage(Uri uri) {
        // Asks for a 1:1 crop scaled to 150x150 with return-data true, so the bitmap comes back in
        // the "data" extra that handleCropResult reads. Request code 2 routes the result there.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框宽高比
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    /**
     * 接受经过处理的图片数据，并进一步处理
     */
    private void handleCropResult(Intent data) {
        Bundle bundle = data.getExtras();
        // If the crop returned no extras, nothing is shown, saved or uploaded.
        if (bundle != null) {
            Bitmap bitmap = bundle.getParcelable("data");
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // The avatar updates on screen before the save and upload run, so it shows even if the
            // upload fails.
            userAvatar.setImageDrawable(drawable);
            // The millisecond timestamp gives each save a new name such as photo_<millis>.jpg, so
            // earlier files are not overwritten.
            String avatarPath = Environment.getExternalStorageDirectory() + "/photo_" + System.currentTimeMillis() + ".jpg";
            saveBitmap(avatarPath, bitmap);
            // Runs even if saveBitmap caught an exception, because saveBitmap only prints errors
            // and returns nothing.
            uploadAvatar(avatarPath);
        }
    }

    /**
     * 进行图片缓存
     */
    public void saveBitmap(String avatarPath, Bitmap bitmap) {
        File tempFile = new File(avatarPath);
        FileOutputStream outStream = null;
        try {
            // createNewFile returns false for an existing file, and the stream then overwrites it.
            // The JPEG is written at quality 100.
            tempFile.createNewFile();
            outStream = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the file handle is released even when compress or flush throws.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除路径下的文件
     */
    public void deleteFile(File file) {
        // Recurses depth-first: a directory's entries are removed before the directory itself. The
        // trailing delete removes an emptied directory, and for a plain file it repeats a delete
        // that has already happened.
        if (file.exists()) {// 判断文件是否存在
            if (file.isFile()) {// 判断是否是文件
                file.delete();// 删除文件
            } else if (file.isDirectory()) {// 否则如果它是一个目录
                File[] files = file.listFiles();// 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件
                    this.deleteFile(files[i]);// 把每个文件用这个方法进行迭代
                }
            }
            file.delete();// 删除文件夹
        }
    }

    /**
     * 上传用户图片
     */
    private void uploadAvatar(final String avatarPath) {
        // Without a signed-in user, nothing is uploaded and nothing is shown.
        if (ApplicationContext.user != null) {
            if (!AppUtils.isNetworkAvailable()) {
                AppUtils.showToast("网络连接失败，请检查网络");
                return;
            }
            // Seconds since the epoch as a string; for example, 1700000000123 ms becomes
            // "1700000000".
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String accessToken = ApplicationContext.user.getAccessToken();
            String id = ApplicationContext.user.getUserId();
            RequestParams requestParams = new RequestParams();
            // The signature base is the alphabetically ordered key=value pairs joined without
            // separators and closed by the client credential constant. The user value is the
            // literal {} because the avatar travels as a file part.
            String rawSign = "access_token=" + accessToken + "client_id=" + "YOUR_CLIENT_ID" + "id=" + id + "timestamp="
                    + timestamp + "user={}user_id="
                    + id + "YOUR_CLIENT_SECRET";
            String encodeSign = "";
            try {
                // The base is URL-encoded as UTF-8, and its 32-character MD5 becomes the "sign"
                // field, so the server has to rebuild the same string.
                encodeSign = URLEncoder.encode(rawSign, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String sign = AppUtils.get32MD5(encodeSign);
            // Sent as a multipart file part typed image/jpeg; the other fields repeat the signed
            // values.
            requestParams.addBodyParameter("user[avatar]", new File(avatarPath), "image/jpeg");
            requestParams.addBodyParameter("id", id);
            requestParams.addBodyParameter("user_id", id);
            requestParams.addBodyParameter("timestamp", timestamp);
            requestParams.addBodyParameter("client_id", "YOUR_CLIENT_ID");
            requestParams.addBodyParameter("access_token", accessToken);
            requestParams.addBodyParameter("sign", sign);

            // PUT to the user-update URL for this id; UploadCallback gets the local path with the
            // response.
            HttpRequest.getInstance().doPut(ApiUrls.getUserInfoUpdateUrl(id), requestParams, new UploadCallback(this, avatarPath));
        }
    }

    /**
     * OAuth授权
     */
    private void oauthLogin(SHARE_MEDIA platform) {
        // Checks connectivity first, so without a network no OAuth screen opens.
        if (!AppUtils.isNetworkAvailable()) {
            AppUtils.showToast("网络连接失败，请检查网络");
            return;
        }
        socialService.doOauthVerify(SettingActivity.this, platform, new OauthCallback(this));
    }

    /**
     * 获取第三方平台个人信息
     */
    void fetchPlatformInfo(final SHARE_MEDIA platform) {
        // Same preferences file, opened in private mode. The editor is handed to the callback, and
        // its edits persist only if something calls commit or apply on it.
        sharedPrefs = ApplicationContext.mContext.getSharedPreferences("baodiantv_data", MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        socialService.getPlatformInfo(this, platform, new PlatformInfoCallback(this, platform, editor));
    }



    /**
     * Returns null for null or empty input, or when any required key is missing, because getString
     * and getJSONObject throw JSONException. The avatar URL sits at user_avatar.avatar.medium.url.
     * The live-star flag is set whenever "livebroadcast" is present, whatever its value.
     */
    private User parseUser(String jsonStr) {
        User user = null;
        if (jsonStr != null && !"".equals(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                user = new User();
                user.setUserId(jsonObject.getString("user_id"));
                user.setAccessToken(jsonObject.getString("access_token"));
                user.setUserName(jsonObject.getString("user_name"));
                user.setUserImage(jsonObject.getJSONObject("user_avatar").getJSONObject("avatar").getJSONObject("medium").getString("url"));
                if (jsonObject.has("livebroadcast")) {
                    user.setIsLiveStar(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                user = null;
            }
        }
        return user;

    }

    /**
     * saveUser runs first so ApplicationContext.user is set before showUserInfo and
     * reportUserIdentity read it. If parsing fails, both see the previous user, while the login
     * broadcast is still sent.
     */
    final void onLoginSuccess(String userJson, String jsonStr, String platform) {
        saveUser(userJson);
        showUserInfo();
        reportUserIdentity();
        sendLoginBroadcast();
    }

    /**
     * 上报用户信息
     */
    private void reportUserIdentity() {
        // Reads the global user, so it reports whoever saveUser just stored; any failure while
        // building the identity only prints.
        User user = ApplicationContext.user;
        if (user != null) {
            JSONObject identity = new JSONObject();
            try {
                identity.put("avatar", user.getUserImage());
                identity.put("name", user.getUserName());
                identity.put("user_type", user.getLoginType());
                identity.put("user_id", user.getUserId());
                ZhugeSDK.getInstance().identify(getApplicationContext(), user.getUserId(), identity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showUserInfo() {
        if (ApplicationContext.user != null) {
            loginLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
            // The live entry and live-message row appear only when the global live flag is on and
            // the user is a live star; they are not hidden here, only in logout.
            if (ApplicationContext.isLive && ApplicationContext.user.isLiveStar()) {

                liveTvIcon.setVisibility(View.VISIBLE);
                starEditLiveMsg.setVisibility(View.VISIBLE);
            }
            userNameEdit.setText(ApplicationContext.user.getUserName());
            // Loads the avatar asynchronously with the rounded, disk-cached options above.
            ImageLoader.getInstance().displayImage(ApplicationContext.user.getUserImage(),
                    userAvatar, displayOptions);
            cancelLoginButton.setVisibility(View.VISIBLE);
        }
    }

    private void saveUser(String userJson) {
        User user = parseUser(userJson);
        if (user != null) {
            // Stamps the platform chosen at login so logout can revoke the matching OAuth.
            user.setLoginType(loginType);
            // The old stored user is deleted before the insert, so the database keeps a single
            // user.
            UserDao.deteleUser();
            UserDao.insertUser(user);
            ApplicationContext.user = user;
        }
    }

    /**
     * 获取直播状态
     */
    private void fetchLiveBroadcast() {
        // Asks the user to sign in and returns without a request.
        if (ApplicationContext.user == null) {
            AppUtils.showToastFromThreeBottom("尚未登录 请登录后重试");
            return;
        }
        String timestamp = "" + System.currentTimeMillis() / 1000;
        String accessToken = ApplicationContext.user.getAccessToken();
        String userId = ApplicationContext.user.getUserId();
        // Same signing scheme as the avatar upload, but over access_token, client_id, timestamp
        // and user_id only.
        String rawSign = "access_token=" + accessToken + "client_id=" + "YOUR_CLIENT_ID"
                + "timestamp=" + timestamp + "user_id=" + userId + "YOUR_CLIENT_SECRET";
        String encodeSign = "";
        try {
            encodeSign = URLEncoder.encode(rawSign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String sign = AppUtils.get32MD5(encodeSign);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("user_id", userId);
        requestParams.addBodyParameter("timestamp", timestamp);
        requestParams.addBodyParameter("client_id", "YOUR_CLIENT_ID");
        requestParams.addBodyParameter("access_token", accessToken);
        requestParams.addBodyParameter("sign", sign);
        // The GET carries the signed fields in the query string; the requestParams built above are
        // not sent with it.
        String url = ApiUrls.getLiveBroadcastUrl() + "?user_id=" + userId
                + "&timestamp=" + timestamp + "&client_id=" + "YOUR_CLIENT_ID"
                + "&access_token=" + accessToken + "&sign=" + sign;
        // Fetched without the cache so the live status is current; the result goes to
        // LiveBroadcastCallback.
        HttpRequest.getInstance().doGetWithNoCache(url, new LiveBroadcastCallback(this));
    }


    /**
     * 启动直播
     * Signed in only; also the follow screens' "go" (LiveRemindActivity).
     */
    static void startLiveActivity(Activity activity, LiveInfo liveBroadcast) {
        // Static and takes the caller's Activity, so other screens can start a live room. It needs
        // a signed-in user and a non-null broadcast whose getUser() is non-null.
        if (ApplicationContext.user == null) {
            AppUtils.showToastFromBottom("尚未登录 请登录后重试");
            return;
        }
        if (liveBroadcast == null) {
            Log.v("liveBroadcast", "直播间不存在");
            return;
        }
        Intent intent = new Intent(activity, LiveVideoActivity.class);
        // "isLive" is true only when the signed-in user's id equals the broadcast host's id.
        if (ApplicationContext.user.getUserId().equals(liveBroadcast.getUser().getUserId())) {
            intent.putExtra("isLive", true);
        } else {
            intent.putExtra("isLive", false);
        }
        intent.putExtra("live_cid", liveBroadcast.getCid());//直播房间号
        // Concatenating with "" turns the series id into its string form.
        intent.putExtra("serie_id", liveBroadcast.getSeriesId() + "");
        intent.putExtra("default_image", liveBroadcast.getIamgeUrl());
        intent.putExtra("title", liveBroadcast.getTitle());
        intent.putExtra("likes", liveBroadcast.getLikes());
        intent.putExtra("viewers", liveBroadcast.getViewers());
        intent.putExtra("the_host_id", liveBroadcast.getUser().getUserId());
        intent.putExtra("the_host_name", liveBroadcast.getUser().getUserName());
        intent.putExtra("the_host_avatar", liveBroadcast.getUser().getUserImage());
        intent.putExtra("live_status", liveBroadcast.getStatus());
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                hideKeyboard();
                finish();
                break;
            case R.id.change_user_complete:
                // A tap while signed out does nothing.
                if (ApplicationContext.user != null) {
                    userNameEdit.setEnabled(false);
                    // The edit ends here, so the name set back below is not cut as typing.
                    userNameEdit.removeTextChangedListener(nicknameWatcher);
                    changeUserComplete.setVisibility(View.GONE);
                    hideKeyboard();
                    // Trimmed before checking; " ab " becomes "ab", length 2, so the old name is
                    // restored with a toast and no request is sent.
                    String userName = userNameEdit.getText().toString().trim();
                    if (userName.length() < 3) {
                        AppUtils.showToast("用户名至少为3个字符");
                        userNameEdit.setText(ApplicationContext.user.getUserName());
                        break;
                    }
                    // Without a network, the typed name stays in the field, but nothing is sent.
                    if (!AppUtils.isNetworkAvailable()) {
                        AppUtils.showToast("网络连接失败，请检查网络");
                        break;
                    }
                    updateUserName(userName);
                }
                break;
            case R.id.login_wx_btn:
                // WeChat login starts only when the WeChat app is installed; otherwise a toast
                // shows.
                if (wxApi.isWXAppInstalled()) {
                    // loginType is set before oauthLogin checks the network, so it stays set even
                    // when that check fails.
                    loginType = "wx";
                    oauthLogin(SHARE_MEDIA.WEIXIN);
                    LoginAnalytics.clickWXLogin();
                    UmengLoginAnalytics.clickWXLogin();
                } else {
                    AppUtils.showToast("微信未安装");
                }
                break;
            case R.id.login_sina_btn:
                loginType = "sina";
                oauthLogin(SHARE_MEDIA.SINA);
                LoginAnalytics.clickSinaLogin();
                UmengLoginAnalytics.clickSinaLogin();
                break;
            case R.id.login_qq_btn:
                loginType = "qq";
                oauthLogin(SHARE_MEDIA.QQ);
                LoginAnalytics.clickQQLogin();
                UmengLoginAnalytics.clickQQLogin();
                break;
            case R.id.user_avatar:
                // A new dialog on each tap, kept in avatarDialog so the option listener can
                // dismiss it.
                avatarDialog = new AvatarDialog(SettingActivity.this, R.style.dialog);
                avatarDialog.show();
                break;
            case R.id.change_user_name:
                showKeyboard();
                userNameEdit.setEnabled(true);
                changeUserComplete.setVisibility(View.VISIBLE);
                userNameEdit.setSelection(userNameEdit.getText().length());
                userNameEdit.requestFocus();
                // Removing before adding keeps repeated taps from stacking the watcher.
                userNameEdit.removeTextChangedListener(nicknameWatcher);
                userNameEdit.addTextChangedListener(nicknameWatcher);
                break;
            case R.id.i_can_live_tv:
                this.fetchLiveBroadcast();
                break;
            case R.id.edit_cache_url:
                startActivity(new Intent(this, EditCacheUrlActivity.class));
                break;
            case R.id.clear_cache:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so only the two buttons close the dialog; the positive one hands
                // off to ClearCacheConfirmListener.
                builder.setMessage("是否清除缓存？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new ClearCacheConfirmListener(this))
                        .setNegativeButton("取消", new SettingCancelClickListener(this));
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case R.id.star_edit_live_msg:
                startActivity(new Intent(this, LiveStarEditMsgActivity.class));
                break;
            case R.id.follow_me:
                startActivity(new Intent(this, FollowMeActivity.class));
                break;
            case R.id.my_follow:
                startActivity(new Intent(this, MyFollowActivity.class));
                break;
            case R.id.blacklists:
                startActivity(new Intent(this, BlackListsActivity.class));
                break;
            case R.id.feed_back:
                FeedbackAgent agent = new FeedbackAgent(this);
                agent.startFeedbackActivity();
                break;
            case R.id.check_update:
                // The update listener is global to UmengUpdateAgent. A manual check replaces the
                // one set in onCreate with SettingUpdateListener.
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(new SettingUpdateListener(this));
                UmengUpdateAgent.update(this);
                break;
            case R.id.user_agreement:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            case R.id.contact_us:
                startActivity(new Intent(this, ContactUsActivity.class));
                break;
            case R.id.about_us:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.cancel_login_btn:
                confirmLogout();
                break;
            case R.id.live_remind_cancle:
                this.hideLiveRemind();
                break;
            case R.id.live_remind_go:
                this.hideLiveRemind();
                // Hides the reminder first, then opens the room; a null liveBroadcast just returns
                // inside startLiveActivity.
                startLiveActivity(this, liveBroadcast);
                break;
            default:
                break;
        }
    }

    /**
     * A bottom-anchored, full-width sheet inflated with the activity's inflater, so the inflater
     * has to be set in onCreate before the dialog is shown.
     */
    private class AvatarDialog extends AlertDialog {
        public AvatarDialog(Context context, int theme) {
            super(context, theme);
        }

        public AvatarDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View view = inflater.inflate(R.layout.pop_up_change_avatar, null);
            setContentView(view);
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.home_menu);
            // Each option gets its own listener instance; the listener keeps no state, and it
            // switches on view id.
            view.findViewById(R.id.take_camera).setOnClickListener(new AvatarDialogClickListener());
            view.findViewById(R.id.select_image).setOnClickListener(new AvatarDialogClickListener());
            view.findViewById(R.id.cancel_btn).setOnClickListener(new AvatarDialogClickListener());
        }
    }

    private class AvatarDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.take_camera:


                    String brand = Build.BRAND;
                    // An exact, case-sensitive match on "Honor" blocks the camera path; the dialog
                    // stays open in that branch.
                    if (brand != null && brand.equals("Honor")) {
                        AppUtils.showToast("该手机暂时不支持该功能,请从相册选择");
                    } else {
                        if (isSdCardMounted()) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The capture is written to the fixed avatar.jpg, which each new photo
                            // overwrites; request code 1 sends the result to the crop step.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, getAvatarUri());
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                            startActivityForResult(intent, 1);
                        } else {
                            Toast.makeText(v.getContext(), "请插入sd卡", Toast.LENGTH_LONG).show();
                        }
                        if (avatarDialog != null) {
                            avatarDialog.dismiss();
                        }
                    }


                    break;
                case R.id.select_image:
                    // Picks an image from shared storage; request code 0 passes the chosen uri to
                    // resizeImage.
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
                    galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(galleryIntent, 0);
                    if (avatarDialog != null) {
                        avatarDialog.dismiss();
                    }
                    break;
                case R.id.cancel_btn:
                    if (avatarDialog != null) {
                        avatarDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 更新用户名
     */
    private void updateUserName(final String userName) {
        // Skipped when signed out; onClick has already checked the length and the network.
        if (ApplicationContext.user != null) {
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String accessToken = ApplicationContext.user.getAccessToken();
            String id = ApplicationContext.user.getUserId();
            RequestParams requestParams = new RequestParams();
            // The user value in the signature is the JSON {"name":"..."} with the name inserted as
            // is; for example, "abc" gives user={"name":"abc"}.
            String rawSign = "access_token=" + accessToken + "client_id=" + "YOUR_CLIENT_ID"
                    + "id=" + id + "timestamp=" + timestamp
                    + "user={\"name\":\"" + userName + "\"}user_id=" + id + "YOUR_CLIENT_SECRET";
            String encodeSign = "";
            try {
                encodeSign = URLEncoder.encode(rawSign, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String sign = AppUtils.get32MD5(encodeSign);
            // The name goes in the form field user[name], while the signature covers the JSON form
            // above.
            requestParams.addBodyParameter("user[name]", userName);
            requestParams.addBodyParameter("id", id);
            requestParams.addBodyParameter("user_id", id);
            requestParams.addBodyParameter("timestamp", timestamp);
            requestParams.addBodyParameter("client_id", "YOUR_CLIENT_ID");
            requestParams.addBodyParameter("access_token", accessToken);
            requestParams.addBodyParameter("sign", sign);
            HttpRequest.getInstance().doPut(ApiUrls.getUserInfoUpdateUrl(id), requestParams, new SettingUserNameCallback(this));
        }
    }


    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides using the name field's window token; no call is made if the input service is
            // unavailable.
            imm.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
        }
    }


    private void confirmLogout() {
        // Asks for confirmation only while signed in; LogoutConfirmListener receives the positive
        // choice.
        if (ApplicationContext.user != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("退出当前账号")
                    .setCancelable(false)
                    .setPositiveButton("确定", new LogoutConfirmListener(this))
                    .setNegativeButton("取消", new SettingLogoutCancelListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }


    /**
     * Maps the stored login type to its platform; any other value leaves media null, and that null
     * is passed on. Local state is cleared straight away, without waiting for deleteOauth's
     * callback.
     */
    final void logout() {
        if (ApplicationContext.user != null) {
            String type = ApplicationContext.user.getLoginType();
            SHARE_MEDIA media = null;
            if ("qq".equals(type)) {
                media = SHARE_MEDIA.QQ;
            } else if ("sina".equals(type)) {
                media = SHARE_MEDIA.SINA;
            } else if ("wx".equals(type)) {
                media = SHARE_MEDIA.WEIXIN;
            }
            socialService.deleteOauth(this, media, new SettingShareCleanListener(this));
            UserDao.deteleUser();
            ApplicationContext.user = null;
            loginLayout.setVisibility(View.VISIBLE);
            // The watcher is removed before the field is cleared, so clearing is not treated as
            // typing.
            userNameEdit.removeTextChangedListener(nicknameWatcher);
            userNameEdit.setText("");
            userAvatar.setImageDrawable(null);
            userLayout.setVisibility(View.GONE);
            liveTvIcon.setVisibility(View.GONE);
            starEditLiveMsg.setVisibility(View.GONE);
            cancelLoginButton.setVisibility(View.GONE);
            changeUserComplete.setVisibility(View.GONE);
        }
    }


    final void sendLogoutBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodiantv.logoutSuccess");
        // Sent through the application context so receivers outside this activity get it; the
        // logout path here does not send it itself.
        getApplicationContext().sendBroadcast(intent);
    }


    private void sendLoginBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodiantv.loginSuccess");
        getApplicationContext().sendBroadcast(intent);
    }




    private boolean isSdCardMounted() {
        // True only for MEDIA_MOUNTED; read-only or removed storage counts as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    //获取图片路径
    private Uri getAvatarUri() {
        // One fixed path serves as both the camera's output and the crop's input.
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "avatar.jpg"));
    }

    /**
     * Block size times block count gives the data partition's total bytes; for example, 4096 x
     * 3,000,000 = 12,288,000,000. Both values are widened to long before multiplying, so int
     * overflow cannot occur.
     */
    private static long getTotalDataSize() {
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return blockSize * totalBlocks;
    }

    /**
     * freeStorageAndNotify is hidden, so it is reached by reflection. Asking for a free size of
     * the whole partition minus one byte is a target the system cannot reach, so it deletes as
     * much app cache as it can. Each reflection failure is only printed.
     */
    public void cleanAppCache() {
        Class[] types = new Class[]{Long.TYPE, IPackageDataObserver.class};
        try {
            Method method = packageManager.getClass().getMethod("freeStorageAndNotify", types);
            Long dataSize = getTotalDataSize() - 1;
            Object[] args = new Object[]{dataSize, new DataCleanObserver()};
            method.invoke(packageManager, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a success is logged; a failure is silent, and nothing here refreshes the cache size
     * shown on screen.
     */
    private class DataCleanObserver extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
            if (succeeded) {
                Logger.d(TAG, packageName + "缓存清除成功");
            }
        }
    }

}
