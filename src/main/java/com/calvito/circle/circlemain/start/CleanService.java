/*
 * Clears cached data on the IntentService worker thread. It first resets the stored start-screen
 * preferences, then deletes files in the internal cache, the external cache and the image loader's
 * disk-cache directory.
 */
package com.calvito.circle.circlemain.start;

import android.app.IntentService;
import android.content.Intent;

import com.calvito.circle.utils.CacheUtils;
import com.calvito.circle.utils.SPHelper;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;

import java.io.File;

public class CleanService extends IntentService {


    public CleanService() {
        super("CleanService");
    }

    public CleanService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SPHelper.putBoolean(this,"cleanTask","clear",true);
        // Resetting the url to empty and the version to 0 makes StartActivity fall back to the
        // default image. InitBackGroundService then treats any positive server version as newer.
        SPHelper.putString(this,"initbackurl","url","");
        SPHelper.putInt(this,"initBackGround","version",0);
        CacheUtils.deleteFilesByDirectory(getCacheDir());
        CacheUtils.deleteFilesByDirectory(getExternalCacheDir());
        File imageDirectory= ImageLoader.getInstance().getDiskCache().getDirectory();
        CacheUtils.deleteFilesByDirectory(imageDirectory);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
