// Stand-in for the Weibo SDK's UsersAPI (user lookup of the open API), in the package where
// WeiboLoginHelper uses it. It knows the one stand-in account that SsoHandler signs in, set by
// the system properties "weibo.stub.uid" and "weibo.stub.name".
package com.calvito.circle.utils.sns;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

public class UsersAPI {

	private Oauth2AccessToken mAccessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/** Answers on the calling thread with the user as JSON ("id", "name"). */
	public void show(long uid, RequestListener listener) {
		String accountUid = System.getProperty("weibo.stub.uid", "5550001");
		if (!String.valueOf(uid).equals(accountUid)) {
			listener.onWeiboException(new WeiboException("no such user: " + uid));
			return;
		}
		String name = System.getProperty("weibo.stub.name", "weibo_fan");
		listener.onComplete("{\"id\":" + uid + ",\"name\":" + JSONObject.quote(name) + "}");
	}
}
