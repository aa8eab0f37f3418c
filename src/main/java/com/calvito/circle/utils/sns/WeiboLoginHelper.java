/*
 * Signs the user in through Weibo single sign-on, then logs into the app's own server with the
 * Weibo uid and token. doWeiboLogin() starts SsoHandler authorization, and AuthListener receives
 * the result. A valid token is stored, UsersAPI is asked for the profile to fill sinaName, and
 * either outcome of that lookup calls the private doWeiboLogin(uid, token). That method posts to
 * the server through Volley and hands the reply to dealWeiboJson. Status 1 stores the user,
 * broadcasts login success and finishes the Activity; any other status opens RegisterActivity with
 * sinaName. mAccessToken and sinaName are shared between the callbacks.
 */
package com.calvito.circle.utils.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.net.StringRequestParam;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.circlemain.register.RegisterActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.gotoUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLoginHelper {

	private UsersAPI mUsersAPI;
	private Context mContext;
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;

	private RequestQueue mQueue;

	private String sinaName;

	/**
	 * The context must be an Activity, because a successful login casts it and calls finish().
	 */
	public WeiboLoginHelper(Context context, SsoHandler mSsoHandler) {
		this.mContext = context;
		this.mSsoHandler = mSsoHandler;
		mQueue = VolleyQueue.getRquest(mContext);
	}

	/**
	 * Returns at once; the outcome arrives later in AuthListener.
	 */
	public void doWeiboLogin() {
		mSsoHandler.authorize(new AuthListener());
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// Also published on BaseApplication so other code can reach the token.
				BaseApplication.mAccessToken = mAccessToken;

				mUsersAPI = new UsersAPI(mAccessToken);

				// Falls back to 0 when the uid is not numeric
				Long mUid = 0L;
				try {
					mUid = Long.parseLong(mAccessToken.getUid());
				} catch (Exception e) {
				}
				// The profile is fetched only to get the display name. Both callbacks go on to the
				// server login, so a failed lookup still logs in, just without a name.
				mUsersAPI.show(mUid, new RequestListener() {

					@Override
					public void onWeiboException(WeiboException e) {
						doWeiboLogin(mAccessToken.getUid(), mAccessToken.getToken());
						MyToast.show(mContext, mContext.getString(R.string.author_succ));
					}

					@Override
					public void onComplete(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// If "name" is missing or the reply is not JSON, sinaName keeps its
							// old value, which is null on the first login.
							sinaName = json.getString("name");
						} catch (Exception e) {
						}
						doWeiboLogin(mAccessToken.getUid(), mAccessToken.getToken());
						MyToast.show(mContext, mContext.getString(R.string.author_succ));
					}
				});
			} else {
				MyToast.show(mContext, mContext.getString(R.string.author_fail));
			}
		}

		@Override
		public void onCancel() {
			MyToast.show(mContext, mContext.getString(R.string.author_cancel));
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// SDK errors are only printed; the user sees no toast.
			e.printStackTrace();
		}
	}

	private void doWeiboLogin(String uid, String utoken) {

		Response.Listener<String> onSuccess = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				String result = dealWeiboJson(response);
				// dealWeiboJson yields "success", "nodata" or "error". Nothing is done here for
				// "error" because dealWeiboJson has already shown the network-error toast.
				if (result == "success") {
					Intent intent = new Intent();
					intent.setAction("com.circle.loginsucc");
					mContext.sendBroadcast(intent);
					((Activity) mContext).finish();
				} else if (result == "nodata") {
					// The Weibo display name, possibly null, is passed along to the registration
					// screen.
					gotoUtil.replaceAct(mContext, RegisterActivity.class, true, sinaName);
				}
			}
		};

		Response.ErrorListener onError = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				netWorkError();
			}
		};

		Map<String, String> mapPara = new HashMap<String, String>();
		List<NameValuePair> paramValue = new ArrayList<NameValuePair>();
		paramValue.add(new BasicNameValuePair("unid", uid));
		// sina_name is sent only when it is known; unid and sina_token are always sent.
		if (!TextUtils.isEmpty(sinaName)) {
			paramValue.add(new BasicNameValuePair("sina_name", sinaName));
		}
		paramValue.add(new BasicNameValuePair("sina_token", utoken));
		// The map built from the pairs replaces the empty map created above.
		mapPara = HttpUtils.getData(paramValue);
		StringRequestParam getUserdataRequest = new StringRequestParam(Method.POST,
				HttpUtils.BASE_URL + HttpUtils.SINA_ACTION, mapPara, onSuccess, onError);
		mQueue.add(getUserdataRequest);
		mQueue.start();

	}

	private String dealWeiboJson(String result) {
		try {
			JSONObject response = new JSONObject(result);
			// With status 1, "data" is a user object and is handed to UserDataHelper.Login. Any
			// other status treats "data" as a message string, shown with a suffix, and the caller
			// then opens registration.
			int status = response.getInt("status");
			if (status == 1) {
				UserDataHelper.Login(response.getJSONObject("data"), mContext);
				return "success";
			} else {
				MyToast.show(mContext, String.format("%s喵!", response.getString("data")));
				return "nodata";

			}
		} catch (JSONException e) {
			// Malformed JSON shows the same toast as a failed request and falls through to
			// "error".
			netWorkError();
		}
		return "error";
	}

	public void netWorkError() {
		MyToast.show(mContext, mContext.getString(R.string.network_error));
	}
}
