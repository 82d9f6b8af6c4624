/*
 * Static helpers that use the application-wide context. They cover pixel conversion, toasts at
 * three positions, connectivity checks, MD5 hex digests, list footers, a lazily created shared
 * BitmapUtils, the push-enabled preference and removable storage folders. None of them takes a
 * Context except addListviewFooter. So ApplicationContext.mContext, and sharepre for the push
 * preference, must be set before any other helper runs.
 */
package com.lorrono.baodiantv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lorrono.baodiantv.ApplicationContext;
import com.lorrono.baodiantv.R;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers shared by the screens: sizes, toasts, network state, hashing, list footers.
 */
public class AppUtils {
    /**
     * Created on first use by getBitmapUtils and then shared by all callers.
     */
    private static BitmapUtils bitmapUtils;

    public static int dip2px(float dip) {
        float scale = ApplicationContext.mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
        // example, 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px, and 100 dip at density 2.0 gives
        // 200 px.
        return (int) (dip * scale + 0.5f);
    }

    public static void showToast(String text) {
        Toast.makeText(ApplicationContext.mContext, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastFromBottom(String text) {
        showToastAt(text, dip2px(100));
    }

    public static void showToastFromThreeBottom(String text) {
        // This offset is a third of the screen height in pixels. On a 1920-pixel-high screen the
        // toast sits 640 px above the bottom.
        showToastAt(text, ApplicationContext.mContext.getResources().getDisplayMetrics().heightPixels / 3);
    }

    private static void showToastAt(String text, int yOffset) {
        Toast toast = Toast.makeText(ApplicationContext.mContext, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationContext.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is unavailable, this returns null, so both checks below
        // report no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWiFi() {
        NetworkInfo info = activeNetwork();
        // The result is true only for a connected network of type WiFi. Mobile data, Ethernet or
        // no network at all give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text.
     */
    public static String get32MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns each signed byte into 0 to 255 before formatting, so
                // every byte gives exactly two digits. The 16 digest bytes produce 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // Any failure, such as an unavailable algorithm or encoding, is rethrown unchecked, so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds the loading footer (tagged "footview": a progress bar and a tip) under the list.
     */
    public static View addListviewFooter(Context context, ListView listView, String tip) {
        // Passing the list as parent with attachToRoot false lets the footer's layout parameters
        // apply without adding it twice.
        View footView = LayoutInflater.from(context).inflate(R.layout.list_footer, listView, false);
        footView.setTag("footview");
        if (tip != null) {
            ((TextView) footView.findViewById(R.id.footer_tip_tv)).setText(tip);
        }
        // The footer is not selectable. Callers can find it again by the "footview" tag.
        listView.addFooterView(footView, null, false);
        return footView;
    }

    public static synchronized BitmapUtils getBitmapUtils() {
        // The synchronized method ensures that concurrent first calls still create only one
        // instance.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(ApplicationContext.mContext);
        }
        return bitmapUtils;
    }

    public static boolean getPushState() {
        // Returns true until setPushState has ever stored a value.
        return ApplicationContext.sharepre.getBoolean("push_state", true);
    }

    public static void setPushState(boolean pushState) {
        // commit writes synchronously before returning, so a read right after sees the new value.
        ApplicationContext.sharepre.edit().putBoolean("push_state", pushState).commit();
    }

    /**
     * The mounted external storage roots other than the primary one (removable SD cards).
     */
    public static List<String> getExtSDCardPath() {
        List<String> paths = new ArrayList<String>();
        File primary = Environment.getExternalStorageDirectory();
        // getExternalFilesDirs returns the app's files folder on each volume, and an entry can be
        // null for a volume that is not available. Each path added is such a folder, not the
        // volume's top directory.
        File[] dirs = ApplicationContext.mContext.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                // Any folder under the primary storage path is skipped, so only folders on other
                // volumes remain. The list is empty when there is no secondary volume.
                if (dir != null && primary != null && !dir.getAbsolutePath().startsWith(primary.getAbsolutePath())) {
                    paths.add(dir.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
