/*
 * Stand-in for Tencent's WeChat SDK IWXAPI (old com.tencent.mm.sdk package; not served by the registry).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();
}
