/*
 * Wraps the library's image loader as a lazily created singleton and adds overloads that always
 * cache on disk and can keep the decoded image out of memory. Each overload runs prepare and then
 * wrap. prepare evicts a memory copy when the disk has no file and builds the options. wrap
 * forwards every callback and, after a load completes, hands the disk cache file to the app's
 * SimpleImageLoadingListener.
 */
package com.calvito.circle.utils.universalimageloader.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.calvito.circle.utils.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

/**
 * UIL 的 ImageLoader，多了末尾带 boolean 的 displayImage/loadImage：
 * 图片进入磁盘缓存后回调 SimpleImageLoadingListener.onDiskCacheComplete(uri, file)；
 * boolean 为 false 时（一次性的下载，非列表里的图）解码出的图不放进内存缓存。
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    /**
     * volatile makes the double-checked lock publish a fully built instance to other threads.
     */
    private volatile static ImageLoader instance;

    /**
     * Static methods don't override, so code calling the library's getInstance gets the library's
     * own object, not this one.
     */
    public static ImageLoader getInstance() {
        // The outer check avoids locking once the instance exists; the inner one stops two threads
        // that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    protected ImageLoader() {
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                             ImageLoadingListener listener, ImageLoadingProgressListener progressListener,
                             boolean cacheInMemory) {
        // Passes the adjusted options and the wrapped listener to the inherited five-argument
        // displayImage.
        displayImage(uri, imageView, prepare(uri, options, cacheInMemory), wrap(listener), progressListener);
    }

    public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options,
                          ImageLoadingListener listener, ImageLoadingProgressListener progressListener,
                          boolean cacheInMemory) {
        loadImage(uri, targetImageSize, prepare(uri, options, cacheInMemory), wrap(listener), progressListener);
    }

    /**
     * 磁盘上没有文件时去掉内存里的同一张图，保证这次会下载到磁盘缓存
     */
    private DisplayImageOptions prepare(String uri, DisplayImageOptions options, boolean cacheInMemory) {
        // Without a disk file, a memory hit would finish the load without touching the disk and no
        // file could be reported; dropping the memory entries makes this load go through the disk
        // cache.
        if (getDiskCache().get(uri) == null) {
            MemoryCacheUtils.removeFromCache(uri, getMemoryCache());
        }
        // Null options fall back to the library's simple defaults.
        DisplayImageOptions base = options != null ? options : DisplayImageOptions.createSimple();
        // Memory caching stays on only when both the flag and the base options allow it, e.g. base
        // on and flag false gives off; disk caching is forced on.
        return new DisplayImageOptions.Builder().cloneFrom(base)
                .cacheInMemory(cacheInMemory && base.isCacheInMemory()).cacheOnDisk(true).build();
    }

    private ImageLoadingListener wrap(ImageLoadingListener listener) {
        // Only the app's SimpleImageLoadingListener gets the extra callback; null and any other
        // listener are returned unchanged.
        if (!(listener instanceof SimpleImageLoadingListener)) {
            return listener;
        }
        final SimpleImageLoadingListener l = (SimpleImageLoadingListener) listener;
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                l.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                l.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                l.onLoadingComplete(imageUri, view, loadedImage);
                // The disk cache is queried after the usual completion callback; when it has no
                // file for the URI, onDiskCacheComplete is skipped.
                File file = getDiskCache().get(imageUri);
                if (file != null) {
                    l.onDiskCacheComplete(imageUri, file);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                l.onLoadingCancelled(imageUri, view);
            }
        };
    }
}
