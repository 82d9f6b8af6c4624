/*
 * Gives access to two local database files through xutils DbUtils. One file holds history recorded
 * while signed out, and the other holds favorite series. The manager itself keeps no state; each
 * getter asks DbUtils.create for its fixed file name, using the application context.
 */
package com.lorrono.baodiantv.util;

import com.lidroid.xutils.DbUtils;
import com.lorrono.baodiantv.ApplicationContext;

/**
 * The local databases: history watched while signed out, and favorite series.
 */
public class DatabaseManager {
    private static DatabaseManager instance;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public DbUtils getLocalHistoryDb() {
        return DbUtils.create(ApplicationContext.mContext, "local_history.db");
    }

    public DbUtils getFavoritesDb() {
        return DbUtils.create(ApplicationContext.mContext, "favorites.db");
    }
}
