package com.calvito.circle.utils.QiniuUtil.utils;

/**
 * 上传失败。
 */
public class QiniuException extends Exception {

    public QiniuException(String message) {
        super(message);
    }
}
