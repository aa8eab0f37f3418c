// Stand-in for the Umeng social SDK's UMQQSsoHandler: the QQ app id and key for sharing. There is
// no QQ client here, so adding it only keeps it as the current handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

	private static UMQQSsoHandler sHandler;

	private Activity mActivity;
	private String mAppId;
	private String mAppKey;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		mActivity = activity;
		mAppId = appId;
		mAppKey = appKey;
	}

	public void addToSocialSDK() {
		sHandler = this;
	}
}
