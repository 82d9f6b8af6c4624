/*
 * Fills static fields once at process start, so any screen can read the context, the preferences,
 * the screen width, the live flag and the stored user without passing them around. Every reader
 * depends on onCreate having run first.
 */
package com.lorrono.baodiantv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorrono.baodiantv.db.UserDao;
import com.lorrono.baodiantv.entity.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The application: shared context, the "baodiantv_data" preferences, the signed-in user and the
 * screen width, set up once at start.
 */
public class ApplicationContext extends Application {
    public static Context mContext;
    public static SharedPreferences sharepre;
    public static User user;
    public static int dWidth;
    /**
     * Read from a boolean resource, so it is fixed for a build rather than changed at runtime.
     */
    public static boolean isLive;
    /**
     * Starts empty in each process and is shared by every screen through this static field.
     */
    public static ArrayList<Integer> favoritesUpdateSerieIdList = new ArrayList<Integer>();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        sharepre = getSharedPreferences("baodiantv_data", MODE_PRIVATE);
        dWidth = getResources().getDisplayMetrics().widthPixels;
        isLive = getResources().getBoolean(R.bool.is_live);
        // The check keeps the loader from being initialised a second time if it is already set up.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // Other screens treat a null user as signed out; FavoritesFragment.refreshOnLogin checks
        // it that way.
        user = UserDao.getUser();
    }
}
