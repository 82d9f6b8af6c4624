/*
 * Builds every backend address by appending a fixed path, and for some calls a query string, to
 * the base that getBaseUrl returns. The base is read again on each call, so a system property set
 * while the app runs takes effect on the next address built.
 */
package com.lorrono.baodiantv.api;

import android.net.Uri;

import com.lorrono.baodiantv.ApplicationContext;
import com.lorrono.baodiantv.R;

/**
 * The backend's addresses. The base comes from the "baodiantv.api" system property when set,
 * else from the api_base_url string resource.
 */
public class ApiUrls {

    /**
     * The base must end with "/", because each path is appended without one; reading the string
     * resource needs ApplicationContext.mContext to be set already.
     */
    public static String getBaseUrl() {
        String base = System.getProperty("baodiantv.api");
        return base != null ? base : ApplicationContext.mContext.getString(R.string.api_base_url);
    }

    public static String getOnlineUserCount() {
        return getBaseUrl() + "online_users";
    }

    public static String getCategoryListUrl() {
        return getBaseUrl() + "home/categories";
    }

    public static String getLoginUrl() {
        return getBaseUrl() + "account/login";
    }

    public static String getLogoutUrl() {
        return getBaseUrl() + "account/logout";
    }

    public static String getUserInfoUpdateUrl(String userId) {
        return getBaseUrl() + "account/users/" + userId;
    }

    public static String getLiveBroadcastUrl() {
        return getBaseUrl() + "account/live";
    }

    public static String getFollowMeUrl() {
        return getBaseUrl() + "account/followers";
    }

    public static String getMyFollowUrl() {
        return getBaseUrl() + "account/followings";
    }

    /**
     * For example, versionCode 12 gives the base followed by "app/update?version_code=12".
     */
    public static String getUpdateCheckUrl(int versionCode) {
        return getBaseUrl() + "app/update?version_code=" + versionCode;
    }

    public static String getFeedbackUrl() {
        return getBaseUrl() + "feedbacks";
    }

    /** query: the signed "?page=..." string HistoryFragment builds. */
    public static String getVideoHistoryUrl(String query) {
        return getBaseUrl() + "history" + query;
    }

    public static String getDeleteHistoryUrl() {
        return getBaseUrl() + "history/delete";
    }

    public static String getVideoFavoritesUrl(String userId, String accessToken) {
        // userId and accessToken are appended without encoding, so they must already be safe to
        // place in a URL.
        return getBaseUrl() + "favorites?user_id=" + userId + "&access_token=" + accessToken;
    }

    public static String getDeleteFavoritesUrl() {
        return getBaseUrl() + "favorites/delete";
    }

    public static String getSearchUrl(String words, int page) {
        // Uri.encode percent-encodes the words, so spaces and non-ASCII text survive; for example,
        // "a b" with page 2 gives "search?q=a%20b&page=2".
        return getBaseUrl() + "search?q=" + Uri.encode(words) + "&page=" + page;
    }

    public static String getHotWordsUrl() {
        return getBaseUrl() + "search/hot";
    }

    public static String getSuggestionUrl(String words) {
        // The same encoding as the search address; the word list comes back through
        // HistoryLoader.loadWordList's "words" key.
        return getBaseUrl() + "search/suggest?q=" + Uri.encode(words);
    }
}
