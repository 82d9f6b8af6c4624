/*
 * Clears four caches off the main thread: the image loader's disk cache, the activity's bitmap
 * utils cache, the bitmap disk cache directory and the app cache.
 */
package com.lorrono.baodiantv;

import android.os.AsyncTask;

import com.lorrono.baodiantv.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

class ClearCacheTask extends AsyncTask<Void, Void, Void> {
    final ClearCacheConfirmListener owner;

    ClearCacheTask(ClearCacheConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ImageLoader.getInstance().clearDiskCache();
        owner.activity.bitmapUtils.clearDiskCache();
        FileUtils.deleteDirectory(new File(
                FileUtils.getBitmapDiskCachePath()));
        owner.activity.cleanAppCache();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread once all four clears have returned, so the label is set to 0 KB
        // without measuring again.
        owner.activity.cacheSizeText.setText("0 KB");
    }
}
