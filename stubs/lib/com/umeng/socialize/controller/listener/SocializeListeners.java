/*
 * Stand-in for Umeng social's SocializeListeners (the SDK is not served by the registry).
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.Map;

public class SocializeListeners {

    /**
     * Umeng's UMAuthListener also declares onStart and onError, which this stub omits.
     */
    public interface UMAuthListener {
        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    public interface UMDataListener {
        void onComplete(int status, Map<String, Object> info);
    }

    public interface SocializeClientListener {
        void onStart();

        void onComplete(int status, SocializeEntity entity);
    }
}
