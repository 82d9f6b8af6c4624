/*
 * Handles the special-topic variant of the more screen: reads the specials array under column,
 * converts it into series, gives them to the adapter with the flag true, and hides the loading
 * view.
 */
package com.lorrono.baodiantv;

import android.view.View;

import com.lorrono.baodiantv.entity.Serie;
import com.lorrono.baodiantv.api.FollowJsonParser;
import com.lorrono.baodiantv.net.HttpRequest.HttpRequestCallback;
import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeCategoryMoreRequestCallback implements HttpRequestCallback {
   final HomeCategoryMoreFragment fragment;
   HomeCategoryMoreRequestCallback(HomeCategoryMoreFragment fragment) {
      this.fragment = fragment;
   }

   public void onSuccess(String result) {
      Logger.v("http", "请求首页专题更多数据 result = " + result);
      // A response without the text column is ignored, and the loading view stays shown; a
      // JSONException also skips hiding it.
      if (result != null && result.contains("column")) {
         try {
            JSONObject columnObject = new JSONObject(result).getJSONObject("column");
            JSONArray specialArrays = columnObject.getJSONArray("specials");
            ArrayList <Serie> seriesList = FollowJsonParser.parseSpecialForSeriesJson(specialArrays);
            fragment.adapter.setCategoryDetailInfo(seriesList, true);
            fragment.loadingView.setVisibility(View.GONE);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Errors are only logged, so the loading view stays shown.
    */
   public void onError(RequestError error) {
      Logger.v("http", "请求首页专题更多数据 result = " + error.getMsg());
   }
}
