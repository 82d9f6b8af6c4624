/*
 * Turns JSON answers into entity lists. Both follow lists go through parseUsers, which reads the
 * "users" array into LiveUser objects, and the favorites list reuses HistoryLoader.parseSerie on
 * each entry's "serie" object.
 */
package com.lorrono.baodiantv.api;

import com.lorrono.baodiantv.entity.LiveUser;
import com.lorrono.baodiantv.entity.VideoFavorite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the server's follow and favorites lists; null when the answer cannot be read.
 */
public class FollowJsonParser {

    public static ArrayList<LiveUser> parseFollowMeJson(String json) {
        return parseUsers(json);
    }

    public static ArrayList<LiveUser> parseMyFollowJson(String json) {
        return parseUsers(json);
    }

    /**
     * A missing "users" key, an entry that is not an object, or a missing user_id, user_name or
     * avatar throws JSONException, and then the whole list becomes null rather than the entries
     * read so far; an empty array gives an empty list.
     */
    private static ArrayList<LiveUser> parseUsers(String json) {
        try {
            JSONArray users = new JSONObject(json).getJSONArray("users");
            ArrayList<LiveUser> list = new ArrayList<LiveUser>();
            for (int i = 0; i < users.length(); i++) {
                JSONObject item = users.getJSONObject(i);
                LiveUser user = new LiveUser();
                user.setUserId(item.getString("user_id"));
                user.setUserName(item.getString("user_name"));
                user.setUserImage(item.getString("avatar"));
                list.add(user);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The favorites list ({"favorites":[{"serie":{...}}]}), or null when the answer cannot be read. */
    public static ArrayList<VideoFavorite> parseVideoFavoritesJson(String result) {
        try {
            JSONArray array = new JSONObject(result).getJSONArray("favorites");
            ArrayList<VideoFavorite> favorites = new ArrayList<VideoFavorite>();
            for (int i = 0; i < array.length(); i++) {
                VideoFavorite favorite = new VideoFavorite();
                // A JSON error inside parseSerie, such as a missing id or video, also lands in the
                // catch below and yields null for the whole list.
                favorite.setSerie(HistoryLoader.parseSerie(array.getJSONObject(i).getJSONObject("serie")));
                favorites.add(favorite);
            }
            return favorites;
        } catch (JSONException e) {
            return null;
        }
    }
}
