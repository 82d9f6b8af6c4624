/*
 * Stand-in for Umeng social's SHARE_MEDIA (the SDK is not served by the registry): the sign-in platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
