// Stand-in for the Weibo SDK's WeiboAuth: the app's key, redirect URL and scope for sign-in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	private Context mContext;
	private String mAppKey;
	private String mRedirectUrl;
	private String mScope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		mContext = context;
		mAppKey = appKey;
		mRedirectUrl = redirectUrl;
		mScope = scope;
	}
}
