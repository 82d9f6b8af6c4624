/*
 * Handles the result of the my-follow request for MyFollowActivity. On success it parses the JSON
 * into the activity's follows list and passes it to the adapter. It then shows the empty tip only
 * when that list has no entries. On error it shows a retry tip, plus a toast when no network is
 * available.
 */
package com.lorrono.baodiantv;

import android.view.View;

import com.lorrono.baodiantv.api.FollowJsonParser;
import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.net.HttpRequest.HttpRequestCallback;
import com.lorrono.baodiantv.util.Logger;
import com.lorrono.baodiantv.util.AppUtils;

class MyFollowCallback implements HttpRequestCallback {
    final MyFollowActivity activity;

    MyFollowCallback(MyFollowActivity myFollowActivity) {
        activity=myFollowActivity;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "请求我关注的接口 result = " + result);
        activity.follows = FollowJsonParser.parseMyFollowJson(result);
        // A null parse result still replaces follows, but the adapter and the tip stay as they
        // were.
        if (activity.follows != null) {
            activity.adapter.setInfos(activity.follows);
            if (activity.follows.size() == 0) {
                activity.isEmptyFollow = true;
                activity.emptyTip.setVisibility(View.VISIBLE);
                activity.emptyTip.setText("你还没有关注的人哦，快去聊天室关注吧~");
            } else {
                activity.emptyTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(RequestError error) {
        // isEmptyFollow is set false on error and true only for an empty successful result. A
        // non-empty success leaves it unchanged.
        activity.isEmptyFollow = false;
        activity.emptyTip.setVisibility(View.VISIBLE);
        activity.emptyTip.setText("加载失败,请点击页面重试");
        if (!AppUtils.isNetworkAvailable()) {
            AppUtils.showToastFromBottom("网络连接失败,请检查网络");
        }
    }
}
