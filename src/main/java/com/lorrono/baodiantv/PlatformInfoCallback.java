/*
 * Handles the two steps after authorization: the social SDK's profile answer, then the server's
 * login answer. onComplete stores the profile as JSON under "platform_info". It then posts the
 * login type, uid and screen_name to the login URL, with this object as the callback. The JSON
 * string is kept in a field, so onSuccess can pass it to SettingActivity.onLoginSuccess together
 * with the server's reply and the platform name.
 */
package com.lorrono.baodiantv;

import android.content.SharedPreferences;

import com.lidroid.xutils.http.RequestParams;
import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.net.HttpRequest;
import com.lorrono.baodiantv.net.HttpRequest.HttpRequestCallback;
import com.lorrono.baodiantv.util.AppUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONObject;

import java.util.Map;

/**
 * Keeps the platform profile in the preferences, signs in to the server with it, and hands the
 * server's user to the activity.
 */
class PlatformInfoCallback implements SocializeListeners.UMDataListener, HttpRequestCallback {
    final SettingActivity activity;
    final SHARE_MEDIA platform;
    final SharedPreferences.Editor editor;
    /**
     * Set in onComplete before the login post, so it is filled by the time that request's
     * onSuccess runs.
     */
    private String platformInfo;

    PlatformInfoCallback(SettingActivity activity, SHARE_MEDIA platform, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.platform = platform;
        this.editor = editor;
    }

    @Override
    public void onComplete(int status, Map<String, Object> info) {
        // Any status other than 200, or a null map, ends the flow with a toast before anything is
        // stored or posted.
        if (status != 200 || info == null) {
            AppUtils.showToast("获取用户信息失败");
            return;
        }
        platformInfo = new JSONObject(info).toString();
        editor.putString("platform_info", platformInfo).commit();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("platform", activity.loginType);
        // String.valueOf turns a missing key into the text "null" instead of throwing.
        requestParams.addBodyParameter("uid", String.valueOf(info.get("uid")));
        requestParams.addBodyParameter("screen_name", String.valueOf(info.get("screen_name")));
        HttpRequest.getInstance().doPost(ApiUrls.getLoginUrl(), requestParams, this);
    }

    @Override
    public void onSuccess(String result) {
        // platform.toString() gives the enum constant's name.
        activity.onLoginSuccess(result, platformInfo, platform.toString());
    }

    @Override
    public void onError(RequestError error) {
        AppUtils.showToast("登录失败，请重试");
    }
}
