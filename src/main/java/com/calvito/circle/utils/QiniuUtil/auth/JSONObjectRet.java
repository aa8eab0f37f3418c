package com.calvito.circle.utils.QiniuUtil.auth;

import com.calvito.circle.utils.QiniuUtil.utils.QiniuException;

import org.json.JSONObject;

/**
 * 上传结果回调（主线程）。
 */
public abstract class JSONObjectRet {

    /** 上传成功，obj 为服务器返回的 JSON */
    public abstract void onSuccess(JSONObject obj);

    public abstract void onFailure(QiniuException ex);
}
