/*
 * Stand-in for Umeng update's UmengUpdateAgent (the SDK is not served by the registry): asks the
 * app's replacement backend (its update-check endpoint) whether a newer version than this one is
 * out, and tells the listener: 0 has update, 1 no update, 3 no answer.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lorrono.baodiantv.api.ApiUrls;
import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.net.HttpRequest;

import org.json.JSONObject;

public class UmengUpdateAgent {
    private static boolean autoPopup = true;
    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /**
     * Umeng's agent by default checks only on Wi-Fi and then reports status 2, but this stub
     * queries on any network and never reports 2.
     */
    public static void update(final Context context) {
        final UmengUpdateListener target = listener;
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().doGetWithNoCache(ApiUrls.getUpdateCheckUrl(versionCode),
                new HttpRequest.HttpRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            UpdateResponse response = new UpdateResponse(json.optString("version"),
                                    json.optString("update_log"));
                            boolean hasUpdate = json.getBoolean("update");
                            if (hasUpdate && autoPopup) {
                                showUpdateDialog(context, response);
                            }
                            if (target != null) {
                                target.onUpdateReturned(hasUpdate ? 0 : 1, response);
                            }
                        } catch (Exception e) {
                            onError(new RequestError(e.toString()));
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                        if (target != null) {
                            target.onUpdateReturned(3, null);
                        }
                    }
                });
    }

    /**
     * This dialog offers only a dismiss button, while Umeng's own update dialog also offers to
     * download the new version.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version)
                .setMessage(response.updateLog).setPositiveButton("以后再说", null).show();
    }
}
