/*
 * Logs out in two steps. The background thread calls the logout API with the current user's id and
 * access token, and the main thread then logs the activity out and sends the logout broadcast.
 */
package com.lorrono.baodiantv;

import android.os.AsyncTask;

import com.lorrono.baodiantv.api.ApiClient;

class LogoutTask extends AsyncTask<Void, Void, String> {
    final LogoutConfirmListener owner;

    LogoutTask(LogoutConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    protected String doInBackground(Void... params) {
        return logoutRemote();
    }

    @Override
    protected void onPostExecute(String result) {
        onLogoutFinished(result);
    }

    protected String logoutRemote() {
        return ApiClient.logout(ApplicationContext.user.getUserId(),
                ApplicationContext.user.getAccessToken());
    }

    /**
     * The server's reply string is ignored, so the local logout and broadcast run whatever it
     * returned.
     */
    protected void onLogoutFinished(String result) {
        owner.activity.logout();
        owner.activity.sendLogoutBroadcast();
    }
}
