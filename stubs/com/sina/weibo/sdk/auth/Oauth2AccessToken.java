// Stand-in for the Weibo SDK's Oauth2AccessToken: the token that sign-in hands back.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

	private String mUid;
	private String mToken;
	/** 过期时间，毫秒 */
	private long mExpiresTime;

	/**
	 * Reads the Bundle that SsoHandler gives to onComplete: "uid", "access_token" and
	 * "expires_in" (seconds from now).
	 */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.mUid = values.getString("uid");
		token.mToken = values.getString("access_token");
		token.mExpiresTime = System.currentTimeMillis()
				+ Long.parseLong(values.getString("expires_in", "0")) * 1000L;
		return token;
	}

	public boolean isSessionValid() {
		return mToken != null && mToken.length() > 0
				&& mExpiresTime > System.currentTimeMillis();
	}

	public String getUid() {
		return mUid;
	}

	public String getToken() {
		return mToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}
}
