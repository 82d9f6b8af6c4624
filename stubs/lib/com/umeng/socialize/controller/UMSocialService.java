/*
 * Stand-in for Umeng social's UMSocialService (the SDK is not served by the registry). Sign-in
 * succeeds only for the account that a test or the start sets with setAccount; without one every
 * authorization is cancelled.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    private static Map<String, Object> account;

    /** The account the phone is signed in with on every platform; null signs out. */
    public static void setAccount(String uid, String screenName) {
        if (uid == null) {
            account = null;
            return;
        }
        account = new HashMap<String, Object>();
        account.put("uid", uid);
        account.put("screen_name", screenName);
    }

    public static boolean hasAccount() {
        return account != null;
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        if (account == null) {
            listener.onCancel(platform);
            return;
        }
        Bundle value = new Bundle();
        value.putString("uid", (String) account.get("uid"));
        listener.onComplete(value, platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onComplete(account == null ? 0 : 200, account);
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        listener.onComplete(200, new SocializeEntity());
    }
}
