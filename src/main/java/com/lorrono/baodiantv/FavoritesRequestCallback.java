/*
 * Handles the server's favorites response: parses it into VideoFavorite items, hands them to the
 * list adapter, and saves one FavoriteRecord per series to the database through dbUtils before
 * calling the fragment's loadData. Nothing is done once the fragment is detached, and onError does
 * nothing.
 */
package com.lorrono.baodiantv;

import com.lorrono.baodiantv.entity.FavoriteRecord;
import com.lorrono.baodiantv.entity.Serie;
import com.lorrono.baodiantv.entity.VideoFavorite;
import com.lorrono.baodiantv.api.FollowJsonParser;
import com.lorrono.baodiantv.net.HttpRequest.HttpRequestCallback;
import com.lorrono.baodiantv.api.RequestError;
import com.lorrono.baodiantv.util.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

class FavoritesRequestCallback implements HttpRequestCallback {
   final FavoritesFragment fragment;
   final DbUtils dbUtils;
   FavoritesRequestCallback(FavoritesFragment fragment, DbUtils dbUtils) {
      this.fragment = fragment;
      this.dbUtils = dbUtils;
   }

   public void onSuccess(String result) {
      if (fragment.isAdded()) {
         Logger.v("http", "请求收藏数据 result = " + result);
         ArrayList<VideoFavorite> data = FollowJsonParser.parseVideoFavoritesJson(result);
         try {
            // A null or empty parse result sets an empty list, so earlier favorites leave the
            // adapter.
            if(data != null && data.size() != 0) {
               fragment.adapter.setInfos(data);
               // Records are built from the last item back to the first.
               for (int i = data.size() - 1; i >= 0; i--) {
                  FavoriteRecord bean = new FavoriteRecord();
                  Serie serie = data.get(i).getSerie();
                  // Each record is stamped with the current time; a series in
                  // favoritesUpdateSerieIdList gets 1000 ms more, e.g. at 5000 ms a listed series
                  // is stored as 6000 and an unlisted one as 5000.
                  long favoriteTime = System.currentTimeMillis();
                  if(ApplicationContext.favoritesUpdateSerieIdList.contains(serie.getId())) {
                     favoriteTime += 1000L;
                  }

                  bean.setCurrentTimeMillis(favoriteTime);

                  bean.setSerieId(serie.getId());
                  bean.setTitle(serie.getTitle());
                  bean.setImageurls_url(serie.getIcon().getUrl());
                  bean.setLatest_video_id(serie.getVideo().getId());
                  bean.setLatest_number(serie.getVideo().getNumber());
                  bean.setEnd(serie.getEnd());
                  bean.setEpisode_mode(serie.getEpisodeMode());
                  bean.setLatest_video_title(serie.getVideo().getTitle());
                  // The DbException catch sits outside the loop, so a failing save skips the
                  // remaining records, but loadData still runs afterwards.
                  dbUtils.saveBindingId(bean);
               }
            } else {
               fragment.adapter.setInfos(new ArrayList<VideoFavorite>());
            }
         } catch (DbException e) {
            e.printStackTrace();
         }

         fragment.loadData();
      }
   }

   public void onError(RequestError error) {}
}
