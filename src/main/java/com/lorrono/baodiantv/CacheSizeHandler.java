package com.lorrono.baodiantv;

import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import com.lorrono.baodiantv.util.FileUtils;
import com.lorrono.baodiantv.util.Logger;

class CacheSizeHandler extends Handler {
    final SettingFragment fragment;

    CacheSizeHandler(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message m) {
        // The image cache size comes in the message's "cacheSize" extra. The two disk sizes are
        // measured here, on the handler's thread.
        long imageCacheSize =  m.getData().getLong("cacheSize");
        long diskCacheSize = FileUtils.getFileOrFilesSize(com.d.a.c.f.getCacheDirectory(fragment.context)
                .getAbsolutePath());
        long bitmapCacheSize = FileUtils.getFileOrFilesSize(FileUtils.getBitmapDiskCachePath());
        // Shows the sum of all three, e.g. 1 MB + 2 MB + 512 KB shows about 3.5 MB. Nothing is
        // shown if the label is null.
        if (fragment.cacheSizeText != null) {
            fragment.cacheSizeText.setText(Formatter.formatFileSize(fragment.context,
                    imageCacheSize + diskCacheSize + bitmapCacheSize));
            Logger.d(SettingFragment.TAG, "缓存大小：" +
                    Formatter.formatFileSize(fragment.context,
                            imageCacheSize + diskCacheSize + bitmapCacheSize));
        }
    }
}
