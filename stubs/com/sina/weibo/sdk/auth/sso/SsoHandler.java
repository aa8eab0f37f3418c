// Stand-in for the Weibo SDK's SsoHandler: single sign-on. There is no Weibo client here, so
// sign-in completes at once for one stand-in account, set by the system properties
// "weibo.stub.uid" and "weibo.stub.token".
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	/** 授权有效期，秒 (30 天) */
	private static final long EXPIRES_IN = 30L * 24 * 3600;

	private Activity mActivity;
	private WeiboAuth mWeiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		mActivity = activity;
		mWeiboAuth = weiboAuth;
	}

	/** Completes on the calling (main) thread before returning. */
	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", System.getProperty("weibo.stub.uid", "5550001"));
		values.putString("access_token", System.getProperty("weibo.stub.token", "weibo-token-5550001"));
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		listener.onComplete(values);
	}

	/** authorize() never starts another activity, so no result ever waits here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
