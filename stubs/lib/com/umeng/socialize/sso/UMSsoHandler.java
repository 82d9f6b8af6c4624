/*
 * Stand-in for Umeng social's UMSsoHandler (the SDK is not served by the registry): a platform's
 * single sign-on, registered under its request code. The stand-in answers sign-in at once, so the
 * activity result it is handed carries nothing to read.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSsoHandler {
    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
