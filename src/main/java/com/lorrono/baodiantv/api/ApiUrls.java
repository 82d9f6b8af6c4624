package com.lorrono.baodiantv.api;

import com.lorrono.baodiantv.ApplicationContext;
import com.lorrono.baodiantv.R;

/**
 * The backend's addresses. The base comes from the "baodiantv.api" system property when set,
 * else from the api_base_url string resource.
 */
public class ApiUrls {

    public static String getBaseUrl() {
        String base = System.getProperty("baodiantv.api");
        return base != null ? base : ApplicationContext.mContext.getString(R.string.api_base_url);
    }

    /** query: the signed "?page=..." string HistoryFragment builds. */
    public static String getVideoHistoryUrl(String query) {
        return getBaseUrl() + "history" + query;
    }

    public static String getDeleteHistoryUrl() {
        return getBaseUrl() + "history/delete";
    }

    public static String getVideoFavoritesUrl(String userId, String accessToken) {
        return getBaseUrl() + "favorites?user_id=" + userId + "&access_token=" + accessToken;
    }

    public static String getDeleteFavoritesUrl() {
        return getBaseUrl() + "favorites/delete";
    }
}
