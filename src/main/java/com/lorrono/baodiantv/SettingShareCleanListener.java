/*
 * Clears the QQ single sign-on handler's cache once a social client operation completes. onStart
 * does nothing.
 */
package com.lorrono.baodiantv;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMQQSsoHandler;

class SettingShareCleanListener implements SocializeListeners.SocializeClientListener {
    final SettingActivity activity;

    SettingShareCleanListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(int arg0, SocializeEntity arg1) {
        // The handler is looked up by the code 5658 and cast to UMQQSsoHandler. A null lookup is
        // skipped, and the result code and entity passed in are not read.
        UMQQSsoHandler qqSsoHandler = (UMQQSsoHandler) activity.socialService.getConfig()
                .getSsoHandler(5658);
        if (qqSsoHandler != null) {
            qqSsoHandler.cleanQQCache();
        }
    }
}
