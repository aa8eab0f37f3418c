package com.calvito.circle.utils.universalimageloader.core.listener;

import java.io.File;

/**
 * UIL 的 SimpleImageLoadingListener，多一个图片进入磁盘缓存后的回调。
 */
public class SimpleImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    /**
     * 图片已在磁盘缓存中，file 为缓存文件（由 ImageLoader 带 boolean 参数的 loadImage/displayImage 调用）
     */
    public void onDiskCacheComplete(String imageUri, File file) {
    }
}
