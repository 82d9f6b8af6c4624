/*
 * Keeps the signed-in user in a one-table SQLite database through a helper that is built lazily.
 * insertUser writes a row, getUser reads the first row back into a User, and deteleUser clears the
 * table. Every static call goes through db(), which builds the helper again when the application
 * context has changed. insertUser does not replace an existing row, and getUser reads only the
 * first row the query returns.
 */
package com.lorrono.baodiantv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrono.baodiantv.ApplicationContext;
import com.lorrono.baodiantv.entity.User;

/**
 * Stores the signed-in user in the "user" table; callers keep at most one row.
 */
public class UserDao extends SQLiteOpenHelper {
    /**
     * Shared by all the static methods; db() is synchronized, so two threads cannot build two
     * helpers at once.
     */
    private static UserDao helper;
    private final Context context;

    private UserDao(Context context) {
        super(context, "baodiantv_user.db", null, 1);
        this.context = context;
    }

    /** The database of the running application (opened again when the application is new). */
    private static synchronized SQLiteDatabase db() {
        if (helper == null || helper.context != ApplicationContext.mContext) {
            helper = new UserDao(ApplicationContext.mContext);
        }
        // getWritableDatabase opens the file and, on first use, creates the table through
        // onCreate.
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (user_id TEXT, access_token TEXT, user_name TEXT, user_image TEXT,"
                + " login_type TEXT, live_star INTEGER)");
    }

    /**
     * The schema version is 1; a later version number would reach this empty method, and the old
     * table would stay as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void insertUser(User user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("access_token", user.getAccessToken());
        values.put("user_name", user.getUserName());
        values.put("user_image", user.getUserImage());
        values.put("login_type", user.getLoginType());
        values.put("live_star", user.isLiveStar() ? 1 : 0);
        db().insert("user", null, values);
    }

    public static void deteleUser() {
        db().delete("user", null, null);
    }

    /**
     * The stored user, or null when nobody is signed in.
     */
    public static User getUser() {
        Cursor cursor = db().query("user", null, null, null, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            User user = new User();
            // Columns are read by index, which follows the order of the CREATE TABLE statement
            // because the query's null projection asks for every column.
            user.setUserId(cursor.getString(0));
            user.setAccessToken(cursor.getString(1));
            user.setUserName(cursor.getString(2));
            user.setUserImage(cursor.getString(3));
            user.setLoginType(cursor.getString(4));
            // insertUser stores live_star as 1 or 0; any value other than 1 reads back as false.
            user.setIsLiveStar(cursor.getInt(5) == 1);
            return user;
        } finally {
            cursor.close();
        }
    }
}
