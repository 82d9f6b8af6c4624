/*
 * Handles one page of the category more list. It parses the series, copies meta.total_pages into
 * the first item, hides the loading view, then fills or empties the view for page 1 or appends a
 * later page, showing a retry footer when a later page comes back empty.
 */
package com.lorrono.baodiantv;

import android.view.View;
import android.widget.TextView;

import com.lorrono.baodiantv.entity.Serie;
import com.lorrono.baodiantv.api.FollowJsonParser;
import com.lorrono.baodiantv.net.HttpRequest.HttpRequestCallback;
import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

class HomeCategoryMoreListCallback implements HttpRequestCallback {
   final HomeCategoryMoreFragment fragment;
   HomeCategoryMoreListCallback(HomeCategoryMoreFragment fragment) {
      this.fragment = fragment;
   }

   public void onSuccess(String result) {
      Logger.v("http", "请求首页分类更多数据 result = " + result);
      ArrayList <Serie> data = null;
      try {
         data = FollowJsonParser.parseHomeCategoryMoreJson(result);
         // The page total is stored on the first series, e.g. a meta total_pages of "3" sets 3;
         // any exception here is printed and data keeps what the parser returned, or null.
         if(data != null && data.size() > 0) {
            JSONObject object = new JSONObject(result);
            if(object.has("meta")) {
               JSONObject metaObject = object.getJSONObject("meta");
               if(metaObject.has("total_pages")) {
                  String totalPageStr = metaObject.getString("total_pages");
                  data.get(0).setTotalPage(Integer.valueOf(totalPageStr));
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      fragment.loadingView.setVisibility(View.GONE);
      // Page 1 replaces the adapter's contents or swaps in the empty view.
      if(fragment.pageNumber == 1) {
         if(data != null && data.size() != 0) {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.listView.setVisibility(View.VISIBLE);
            fragment.adapter.setCategoryDetailInfo(data, false);
         } else{
            fragment.listView.setVisibility(View.GONE);
            fragment.emptyView.setVisibility(View.VISIBLE);
         }
      } else {
         View footView = fragment.listView.findViewWithTag("footview");
         if(data == null || data.size() == 0) {
            footView.setVisibility(View.VISIBLE);
            TextView footTv = (TextView) footView.findViewById(R.id.footer_tip_tv);
            footTv.setText("加载失败,上滑重试");
            // pageNumber is stepped back by one, e.g. a failed page 3 leaves it at 2.
            fragment.pageNumber--;
         }else {
            // Later pages are appended to the adapter's existing list and redrawn.
            fragment.adapter.getCategoryDetailInfo().addAll(data);
            fragment.adapter.notifyDataSetChanged();
            footView.setVisibility(View.GONE);
         }
      }
   }

   public void onError(RequestError error) {}
}
