/*
 * Reads a whole file or stream into a byte array through a 32 KiB buffer, optionally negating the
 * leading bytes. The count of negated bytes is HttpUtils.ENCODENUM parsed as an int. Negation is
 * its own inverse, so running the same step again restores the original bytes.
 */
package com.calvito.circle.utils.file;

import com.calvito.circle.utils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteUtils {

    private static int Buffer_Size = 32 * 1024;

    /**
     * 图片转byte，前 HttpUtils.ENCODENUM 个byte取负值
     */
    public static byte[] parseImageToByte(File file) throws IOException {
        FileInputStream in = new FileInputStream(file.getAbsoluteFile());
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[Buffer_Size]; //buff用于存放循环读取的临时数据
        int rc = 0;
        // Stops at end of stream, where read returns -1. Each chunk of up to 32768 bytes is
        // appended in order.
        while ((rc = in.read(buff, 0, Buffer_Size)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        byte[] in2b = swapStream.toByteArray();
        String numString = HttpUtils.ENCODENUM;
        // Throws NumberFormatException if ENCODENUM is not a decimal integer. If the file has
        // fewer bytes than this count, the loop throws ArrayIndexOutOfBoundsException.
        int num = Integer.parseInt(numString);
        for (int i = 0; i < num; i++) {
            // Example: 5 becomes -5 and -5 becomes 5, while -128 stays -128 because 128 wraps back
            // to -128 when cast to byte.
            in2b[i] = (byte) -in2b[i];
        }
        swapStream.close();
        in.close();
        return in2b;
    }

    /**
     * 无加密
     */
    public static byte[] parseImageToByteWithOutEncode(File file) throws IOException {
        FileInputStream in = new FileInputStream(file.getAbsoluteFile());
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[Buffer_Size]; //buff用于存放循环读取的临时数据
        int rc = 0;
        while ((rc = in.read(buff, 0, Buffer_Size)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        byte[] in2b = swapStream.toByteArray();
        swapStream.close();
        in.close();
        return in2b;
    }

    /**
     * 图片转byte，前 HttpUtils.ENCODENUM 个byte取负值
     */
    public static byte[] parseImageToByte(InputStream in) throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[Buffer_Size]; //buff用于存放循环读取的临时数据
        int rc = 0;
        while ((rc = in.read(buff, 0, Buffer_Size)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        byte[] in2b = swapStream.toByteArray();
        String numString = HttpUtils.ENCODENUM;
        int num = Integer.parseInt(numString);
        for (int i = 0; i < num; i++) {
            in2b[i] = (byte) -in2b[i];
        }
        swapStream.close();
        // The caller's stream is closed here even though this method did not open it.
        in.close();
        return in2b;
    }
}
