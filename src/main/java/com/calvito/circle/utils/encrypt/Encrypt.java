/*
 * Turns request parameter text into a single-line Base64 string.
 */
package com.calvito.circle.utils.encrypt;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 请求参数编码：UTF-8 文本的 Base64（服务端按同样方式解码）。
 */
public class Encrypt {

    public static String getEncryptedParams(String params) {
        // NO_WRAP keeps the output on one line, with no line breaks or trailing newline.
        return Base64.encodeToString(params.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
