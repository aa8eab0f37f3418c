/*
 * File helpers that pick a cache folder, turn a Uri into a filesystem path, and copy one file to
 * another through a channel transfer. The methods are independent and share no state.
 */
package com.calvito.circle.utils.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * 外部缓存目录，外部存储不可用时用内部缓存目录
     */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir gives null when external storage is unavailable, so the internal
        // cache folder is used instead.
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * file:// 或 content:// 的 Uri 转成文件路径
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated like a file Uri, and its path is returned as it is.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Other schemes query the MediaStore DATA column; the result stays null when the cursor is
        // null or empty, or when the column holds null.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 复制文件
     */
    public static void fileChannelCopy(File source, File target) throws IOException {
        // Missing parent folders are created first so that the output stream can open.
        target.getParentFile().mkdirs();
        FileInputStream in = new FileInputStream(source);
        // Opening the output stream truncates an existing target before any bytes are copied.
        FileOutputStream out = new FileOutputStream(target);
        try {
            FileChannel inChannel = in.getChannel();
            inChannel.transferTo(0, inChannel.size(), out.getChannel());
        } finally {
            in.close();
            out.close();
        }
    }
}
