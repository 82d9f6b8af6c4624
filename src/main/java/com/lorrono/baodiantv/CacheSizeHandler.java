package com.lorrono.baodiantv;

import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import com.lorrono.baodiantv.util.FileUtils;
import com.lorrono.baodiantv.util.Logger;
import com.nostra13.universalimageloader.utils.StorageUtils;

class CacheSizeHandler extends Handler {
    final SettingActivity fragment;

    CacheSizeHandler(SettingActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message m) {
        // The image cache size comes in the message's "cacheSize" extra. The two disk sizes are
        // measured here, on the handler's thread.
        long imageCacheSize =  m.getData().getLong("cacheSize");
        long diskCacheSize = FileUtils.getFileOrFilesSize(StorageUtils.getCacheDirectory(fragment)
                .getAbsolutePath());
        long bitmapCacheSize = FileUtils.getFileOrFilesSize(FileUtils.getBitmapDiskCachePath());
        // Shows the sum of all three, e.g. 1 MB + 2 MB + 512 KB shows about 3.5 MB. Nothing is
        // shown if the label is null.
        if (fragment.cacheSizeText != null) {
            fragment.cacheSizeText.setText(Formatter.formatFileSize(fragment,
                    imageCacheSize + diskCacheSize + bitmapCacheSize));
            Logger.d(SettingActivity.TAG, "缓存大小：" +
                    Formatter.formatFileSize(fragment,
                            imageCacheSize + diskCacheSize + bitmapCacheSize));
        }
    }
}
