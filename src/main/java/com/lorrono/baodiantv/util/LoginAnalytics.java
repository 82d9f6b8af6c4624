/*
 * Each public method sends one fixed, named event to the Zhuge SDK when a sign-in button is
 * tapped. There is one event per provider, all tracked under the application context.
 */
package com.lorrono.baodiantv.util;

import com.lorrono.baodiantv.ApplicationContext;
import com.zhuge.analysis.stat.ZhugeSDK;

/**
 * Sign-in button taps, reported to Zhuge.
 */
public class LoginAnalytics {

    public static void clickWXLogin() {
        ZhugeSDK.getInstance().track(ApplicationContext.mContext, "微信登录");
    }

    public static void clickQQLogin() {
        ZhugeSDK.getInstance().track(ApplicationContext.mContext, "QQ登录");
    }

    public static void clickSinaLogin() {
        ZhugeSDK.getInstance().track(ApplicationContext.mContext, "新浪微博登录");
    }
}
