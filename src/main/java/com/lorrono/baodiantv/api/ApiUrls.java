package com.lorrono.baodiantv.api;

import android.net.Uri;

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

    public static String getSearchUrl(String words, int page) {
        return getBaseUrl() + "search?q=" + Uri.encode(words) + "&page=" + page;
    }

    public static String getHotWordsUrl() {
        return getBaseUrl() + "search/hot";
    }

    public static String getSuggestionUrl(String words) {
        return getBaseUrl() + "search/suggest?q=" + Uri.encode(words);
    }
}
