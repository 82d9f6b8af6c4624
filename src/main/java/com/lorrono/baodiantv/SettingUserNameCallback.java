/*
 * Saves a changed user name after the server reply. On success, the logged-in user's name is set
 * from the edit field and the stored user is replaced by deleting and re-inserting it. Errors do
 * nothing.
 */
package com.lorrono.baodiantv;

import com.lorrono.baodiantv.net.HttpRequest.HttpRequestCallback;
import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.db.UserDao;
import com.lorrono.baodiantv.util.Logger;

class SettingUserNameCallback implements HttpRequestCallback {
    final SettingActivity activity;

    SettingUserNameCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("test", "修改用户信息 result = " + result);
        if (ApplicationContext.user != null) {
            // The name is read from the field when the reply arrives, not when the request was
            // sent.
            ApplicationContext.user.setUserName(activity.userNameEdit.getText().toString());
            // Deleting before inserting leaves a single stored copy of the updated user.
            UserDao.deteleUser();
            UserDao.insertUser(ApplicationContext.user);
        }
    }

    @Override
    public void onError(RequestError error) {
    }
}
