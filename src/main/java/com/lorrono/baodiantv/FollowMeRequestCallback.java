/*
 * Fills the follow-me screen from the server's follower list, or shows a retry tip on failure. On
 * success the parsed list is stored on the activity and given to its adapter; an empty list sets
 * loadedEmpty and shows an empty tip, while a non-empty list hides the tip.
 */
package com.lorrono.baodiantv;

import android.view.View;

import com.lorrono.baodiantv.api.FollowJsonParser;
import com.lorrono.baodiantv.net.HttpRequest.HttpRequestCallback;
import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.util.Logger;
import com.lorrono.baodiantv.util.AppUtils;

class FollowMeRequestCallback implements HttpRequestCallback {
   final FollowMeActivity activity;
   FollowMeRequestCallback(FollowMeActivity activity) {
      this.activity = activity;
   }

   public void onSuccess(String result) {
      Logger.v("http", "请求关注我的接口 result = " + result);
      activity.followList = FollowJsonParser.parseFollowMeJson(result);
      // A null parse result leaves the adapter and the tip unchanged.
      if (activity.followList != null) {
         activity.adapter.setInfos(activity.followList);
         if (activity.followList.size() == 0) {
            activity.loadedEmpty = true;
            activity.emptyTipView.setVisibility(View.VISIBLE);
            activity.emptyTipView.setText("还没有人关注你了,快去聊天室互动吧~");
         } else {
            activity.emptyTipView.setVisibility(View.GONE);
         }
      }
   }

   public void onError(RequestError error) {
      // loadedEmpty is false on failure, and the tip asks the user to tap to retry; the network
      // toast appears only when no connection is available.
      activity.loadedEmpty = false;
      activity.emptyTipView.setVisibility(View.VISIBLE);
      activity.emptyTipView.setText("加载失败,请点击页面重试");
      if (!AppUtils.isNetworkAvailable()) {
         AppUtils.showToastFromBottom("网络连接失败,请检查网络");
      }
   }
}
