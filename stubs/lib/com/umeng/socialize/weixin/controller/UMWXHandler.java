/*
 * Stand-in for Umeng social's UMWXHandler (the SDK is not served by the registry): WeChat counts as
 * installed only while a sign-in account is set.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(10086);
    }

    public IWXAPI getWXApi() {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return UMSocialService.hasAccount();
            }
        };
    }
}
