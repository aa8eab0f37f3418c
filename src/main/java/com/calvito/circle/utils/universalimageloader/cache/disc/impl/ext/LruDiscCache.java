/*
 * Extends the library's LRU disk cache with a public method that writes an already decoded bitmap
 * into the cache.
 */
package com.calvito.circle.utils.universalimageloader.cache.disc.impl.ext;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;
import java.io.IOException;

/**
 * UIL 的 LruDiscCache，多一个 saveDecode。
 */
public class LruDiscCache extends com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache {

    public LruDiscCache(File cacheDir, FileNameGenerator fileNameGenerator, long cacheMaxSize) throws IOException {
        super(cacheDir, fileNameGenerator, cacheMaxSize);
    }

    /**
     * 把解码后的图片存到 imageUri 对应的缓存文件
     */
    public boolean saveDecode(String imageUri, Bitmap bitmap) throws IOException {
        // Delegates to the inherited save, which stores the bitmap under the file named for
        // imageUri; the boolean reports whether that write succeeded.
        return save(imageUri, bitmap);
    }
}
