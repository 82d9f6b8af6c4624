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

    public static String getOnlineUserCount() {
        return getBaseUrl() + "online_users";
    }

    public static String getCategoryListUrl() {
        return getBaseUrl() + "home/categories";
    }
}
