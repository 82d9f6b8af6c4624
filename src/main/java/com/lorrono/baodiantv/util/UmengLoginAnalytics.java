/*
 * Reports a custom Umeng event through MobclickAgent for each of three sign-in buttons, tagged
 * login_wx, login_qq or login_sina, always using the context held in ApplicationContext.mContext.
 */
package com.lorrono.baodiantv.util;

import com.lorrono.baodiantv.ApplicationContext;
import com.umeng.analytics.MobclickAgent;

/**
 * Sign-in button taps, reported to Umeng analytics.
 */
public class UmengLoginAnalytics {

    public static void clickWXLogin() {
        MobclickAgent.onEvent(ApplicationContext.mContext, "login_wx");
    }

    public static void clickQQLogin() {
        MobclickAgent.onEvent(ApplicationContext.mContext, "login_qq");
    }

    public static void clickSinaLogin() {
        MobclickAgent.onEvent(ApplicationContext.mContext, "login_sina");
    }
}
