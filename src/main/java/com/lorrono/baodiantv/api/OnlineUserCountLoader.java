package com.lorrono.baodiantv.api;

import android.provider.Settings;

import com.lorrono.baodiantv.ApplicationContext;
import com.lorrono.baodiantv.net.HttpRequest;

/**
 * Asks the server how many clients are online; the request also counts this one.
 */
public class OnlineUserCountLoader {

    public void loadOnlineUserCount(String url, HttpRequest.HttpRequestCallback callback) {
        String clientId = Settings.Secure.getString(ApplicationContext.mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        HttpRequest.getInstance().doGetWithNoCache(url + "?client_id=" + clientId, callback);
    }
}
