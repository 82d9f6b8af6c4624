package com.lorrono.baodiantv.api;

import com.lorrono.baodiantv.entity.VideoFavorite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the backend's follow and favorites answers.
 */
public class FollowJsonParser {

    /** The favorites list ({"favorites":[{"serie":{...}}]}), or null when the answer cannot be read. */
    public static ArrayList<VideoFavorite> parseVideoFavoritesJson(String result) {
        try {
            JSONArray array = new JSONObject(result).getJSONArray("favorites");
            ArrayList<VideoFavorite> favorites = new ArrayList<VideoFavorite>();
            for (int i = 0; i < array.length(); i++) {
                VideoFavorite favorite = new VideoFavorite();
                favorite.setSerie(HistoryLoader.parseSerie(array.getJSONObject(i).getJSONObject("serie")));
                favorites.add(favorite);
            }
            return favorites;
        } catch (JSONException e) {
            return null;
        }
    }
}
