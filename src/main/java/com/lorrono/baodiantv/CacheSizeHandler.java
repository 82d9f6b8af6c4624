/*
 * Shows the total cache size on the settings screen. A handler receives the app cache size in a
 * message, adds the sizes of the image loader's cache directory and the bitmap disk cache path,
 * and writes the formatted sum into the activity's cache size text.
 */
package com.lorrono.baodiantv;

import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import com.lorrono.baodiantv.util.FileUtils;
import com.lorrono.baodiantv.util.Logger;
import com.nostra13.universalimageloader.utils.StorageUtils;

class CacheSizeHandler extends Handler {
    final SettingActivity activity;

    CacheSizeHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message m) {
        // The app's cache size comes in the message's "cacheSize" extra. The two disk sizes are
        // measured here, on the handler's thread.
        long appCacheSize = m.getData().getLong("cacheSize");
        long diskCacheSize = FileUtils.getFileOrFilesSize(StorageUtils.getCacheDirectory(activity)
                .getAbsolutePath());
        long bitmapCacheSize = FileUtils.getFileOrFilesSize(FileUtils.getBitmapDiskCachePath());
        // A null text view skips both the label and the log line, so the sizes just measured are
        // discarded.
        if (activity.cacheSizeText != null) {
            activity.cacheSizeText.setText(Formatter.formatFileSize(activity,
                    appCacheSize + diskCacheSize + bitmapCacheSize));
            Logger.d(SettingActivity.TAG, "缓存大小：" +
                    Formatter.formatFileSize(activity,
                            appCacheSize + diskCacheSize + bitmapCacheSize));
        }
    }
}
