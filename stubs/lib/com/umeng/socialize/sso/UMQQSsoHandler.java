/*
 * Stand-in for Umeng social's UMQQSsoHandler (the SDK is not served by the registry); registers
 * under request code 5658. It keeps no QQ session, so there is no cache to clean.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(5658);
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void cleanQQCache() {
    }
}
