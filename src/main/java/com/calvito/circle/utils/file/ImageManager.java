/*
 * Manages image files in a circle folder on external storage. It saves bitmaps as scaled, rotated
 * JPEGs in a temp folder, reads them back downsampled, clears that folder, reads a photo's EXIF
 * rotation and blurs bitmaps. readPictureDegree returns degrees, the same unit saveTempImage
 * takes, so its value can be passed in to store a photo upright. The blur runs one row pass that
 * writes its output transposed, then runs the same pass on that result, so the columns are blurred
 * and the original layout comes back.
 */
package com.calvito.circle.utils.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存目录、临时图片（压缩、旋转后待上传）和模糊处理。
 */
public class ImageManager {

    /**
     * Paths are built once, when the class loads; each ends in a slash so that file names can be
     * appended directly.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/circle/";
    /** 图片磁盘缓存目录 */
    public static final String IMAGE_FILE_URI = ROOT + "image/";
    /** 临时图片目录 */
    public static final String IMAGE_TEMP_URI = ROOT + "temp/";

    /**
     * Half-width of the averaging window: each pass averages 2*12+1 = 25 samples per pixel.
     */
    private static final int BLUR_RADIUS = 12;

    public static String saveTempImage(Bitmap bitmap, String name, boolean scale, float width, int quality) {
        // Degree 0 means no rotation.
        return saveTempImage(bitmap, name, scale, width, quality, 0);
    }

    /**
     * 保存到 IMAGE_TEMP_URI + name：scale 为 true 时宽于 width 的图按比例缩到 width 宽，
     * 再旋转 degree 度，按 quality 存成 JPEG。返回 "file_success" 或 "file_error"
     */
    public static String saveTempImage(Bitmap bitmap, String name, boolean scale, float width, int quality, int degree) {
        try {
            Bitmap out = bitmap;
            // Only shrinks: a bitmap as wide as width or narrower keeps its size.
            if (scale && out.getWidth() > width) {
                // Keeps the aspect ratio, e.g. 2000x1500 with width 1000 gives 1500*1000/2000 =
                // 750; max(…, 1) stops a very wide image from rounding to zero height.
                int height = Math.round(out.getHeight() * width / out.getWidth());
                out = Bitmap.createScaledBitmap(out, (int) width, Math.max(height, 1), true);
            }
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                // Rotation builds a new bitmap; at 90 or 270 degrees its width and height swap.
                out = Bitmap.createBitmap(out, 0, 0, out.getWidth(), out.getHeight(), matrix, true);
            }
            new File(IMAGE_TEMP_URI).mkdirs();
            // A file of the same name already in the temp folder is overwritten.
            FileOutputStream fos = new FileOutputStream(IMAGE_TEMP_URI + name);
            try {
                out.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } finally {
                fos.close();
            }
            return "file_success";
        } catch (Exception e) {
            // Any failure, such as unavailable storage or an unwritable file, is reported as this
            // string instead of being thrown.
            return "file_error";
        }
    }

    /**
     * 按 inSampleSize 读出临时图片（缩略图）
     */
    public static Bitmap getTempImage(int inSampleSize, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 decodes half the width and half the height, a quarter of the pixels;
        // decodeFile returns null if the file can't be decoded.
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 删除所有临时图片
     */
    public static void clearTemp() {
        File[] files = new File(IMAGE_TEMP_URI).listFiles();
        // listFiles gives null when the folder is missing, which is treated as nothing to delete;
        // the results of delete are ignored.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 照片 EXIF 里记录的旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL; mirrored or transposed orientations also
            // fall through to 0 below.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as no rotation.
            return 0;
        }
    }

    /**
     * 盒式模糊（先横向再纵向），返回新的图片
     */
    public static Bitmap fastblur(Bitmap source) {
        // Copying to a mutable ARGB_8888 bitmap leaves source unchanged and lets setPixels write
        // the result back.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // First pass: rows of the w-by-h image are blurred into temp, transposed, so temp is h
        // wide and w tall.
        blurRows(pixels, temp, w, h, BLUR_RADIUS);
        // Second pass: temp's rows are the original columns; blurring them and transposing again
        // restores the w-by-h layout in pixels.
        blurRows(temp, pixels, h, w, BLUR_RADIUS);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 对 in（w 宽 h 高）的每一行做滑动窗口平均，结果转置写入 out（h 宽 w 高）
     */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int div = r * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, green = 0, blue = 0;
            // Seeds the window for x = 0 with indices -r..r clamped to the row, so pixel 0 is
            // counted r+1 times; a row shorter than r+1 repeats its last pixel.
            for (int i = -r; i <= r; i++) {
                int c = in[row + Math.min(Math.max(i, 0), w - 1)];
                // The unsigned shift keeps alpha positive: 0xFF000000 gives 255, where a signed
                // shift would give -1.
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Writes the window average for (x, y) at index x*h+y, the transposed position;
                // integer division truncates, so 3000/25 = 120.
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
                // Slides the window one step by dropping index x-r and adding x+r+1, both clamped
                // to the row, e.g. x = 0 drops index 0 and adds 13, so edge pixels repeat instead
                // of reading past the row.
                int cOut = in[row + Math.max(x - r, 0)];
                int cIn = in[row + Math.min(x + r + 1, w - 1)];
                a += (cIn >>> 24) - (cOut >>> 24);
                red += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                green += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                blue += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }
}
