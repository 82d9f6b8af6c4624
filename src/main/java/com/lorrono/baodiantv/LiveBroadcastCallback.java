/*
 * HTTP callback for the settings screen. On success it parses the broadcast JSON into a LiveInfo
 * with its host LiveUser, stores it on the activity and opens the live room through
 * SettingActivity.startLiveActivity. On error it shows a toast.
 */
package com.lorrono.baodiantv;

import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.entity.LiveInfo;
import com.lorrono.baodiantv.entity.LiveUser;
import com.lorrono.baodiantv.net.HttpRequest.HttpRequestCallback;
import com.lorrono.baodiantv.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user's own broadcast and opens its live room.
 */
class LiveBroadcastCallback implements HttpRequestCallback {
    final SettingActivity activity;

    LiveBroadcastCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            // Every field is read with a getter that throws on a missing key, so one absent field
            // means nothing is stored and no room opens.
            JSONObject json = new JSONObject(result);
            LiveInfo liveInfo = new LiveInfo();
            liveInfo.setCid(json.getString("cid"));
            // getInt also accepts a numeric string, but any other value throws.
            liveInfo.setSeriesId(json.getInt("series_id"));
            liveInfo.setIamgeUrl(json.getString("image_url"));
            liveInfo.setLikes(json.getString("likes"));
            liveInfo.setViewers(json.getString("viewers"));
            liveInfo.setStatus(json.getString("status"));
            liveInfo.setTitle(json.getString("title"));
            // The host data sits in the nested "user" object, and its "avatar" key fills the user
            // image.
            JSONObject host = json.getJSONObject("user");
            LiveUser user = new LiveUser();
            user.setUserId(host.getString("user_id"));
            user.setUserName(host.getString("user_name"));
            user.setUserImage(host.getString("avatar"));
            liveInfo.setUser(user);
            // Stored on the activity before the room is opened.
            activity.liveBroadcast = liveInfo;
            SettingActivity.startLiveActivity(activity, liveInfo);
        } catch (JSONException e) {
            // A parse failure is only logged; unlike onError, it shows the user no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(RequestError error) {
        AppUtils.showToastFromThreeBottom("直播间不存在");
    }
}
