/*
 * Handles the reply to an avatar upload. On success it reads the medium avatar URL from the reply,
 * stores it on the signed-in user and rewrites that user's database row, then deletes the uploaded
 * local file. On error it only shows a toast.
 */
package com.lorrono.baodiantv;

import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.db.UserDao;
import com.lorrono.baodiantv.net.HttpRequest.HttpRequestCallback;
import com.lorrono.baodiantv.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Stores the uploaded avatar's address for the user and removes the local copy.
 */
class UploadCallback implements HttpRequestCallback {
    final SettingActivity activity;
    final String avatarPath;

    UploadCallback(SettingActivity activity, String avatarPath) {
        this.activity = activity;
        this.avatarPath = avatarPath;
    }

    @Override
    public void onSuccess(String result) {
        try {
            // Expects a reply shaped like {"user_avatar":{"avatar":{"medium":{"url":...}}}}; if
            // any key is missing, a JSONException is thrown and the user is left unchanged.
            String url = new JSONObject(result).getJSONObject("user_avatar").getJSONObject("avatar")
                    .getJSONObject("medium").getString("url");
            if (ApplicationContext.user != null) {
                ApplicationContext.user.setUserImage(url);
                // The stored user row is deleted and then inserted again, so that it carries the
                // new image URL.
                UserDao.deteleUser();
                UserDao.insertUser(ApplicationContext.user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a parse failure too, so the local file is removed whenever the upload
        // succeeded; on error it stays.
        activity.deleteFile(new File(avatarPath));
    }

    @Override
    public void onError(RequestError error) {
        AppUtils.showToast("头像上传失败");
    }
}
