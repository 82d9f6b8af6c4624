/*
 * Parses the response as a JSON object and writes its integer count into the main screen's
 * onlineCountView; example: {"count":120} becomes "120人在线".
 */
package com.lorrono.baodiantv;

import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.net.HttpRequest.HttpRequestCallback;
import com.lorrono.baodiantv.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the online user count on the main screen. A failure leaves the old text.
 */
class OnlineUserCountCallback implements HttpRequestCallback {
    final MainFragment fragment;

    OnlineUserCountCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        try {
            fragment.onlineCountView.setText(new JSONObject(result).getInt("count") + "人在线");
        } catch (JSONException e) {
            // Text that is not JSON, or that has no integer count, is logged with the raw result
            // and the view keeps its text.
            Logger.e("http", "在线人数解析失败 " + result);
        }
    }

    @Override
    public void onError(RequestError error) {
    }
}
