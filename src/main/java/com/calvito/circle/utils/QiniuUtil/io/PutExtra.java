package com.calvito.circle.utils.QiniuUtil.io;

/**
 * 上传的附加选项（目前没有）。
 */
public class PutExtra {
}
