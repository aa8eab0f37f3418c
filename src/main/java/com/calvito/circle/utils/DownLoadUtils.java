package com.calvito.circle.utils;

import android.os.Environment;

import com.calvito.circle.utils.encrypt.MD5;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把图片保存到下载目录。
 */
public class DownLoadUtils {

    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/circle/download/";

    /**
     * 图片 url 对应的保存文件
     */
    public static File getFile(String url) {
        return new File(DOWNLOAD_DIR, MD5.getMD5(url) + ".jpg");
    }

    /**
     * 把 is 写到 url 对应的保存文件，写完返回 true
     */
    public static boolean saveReal(String url, InputStream is, IoUtils.CopyListener listener) throws IOException {
        File file = getFile(url);
        file.getParentFile().mkdirs();
        OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
        try {
            return IoUtils.copyStream(is, os, listener);
        } finally {
            IoUtils.closeSilently(os);
            IoUtils.closeSilently(is);
        }
    }
}
