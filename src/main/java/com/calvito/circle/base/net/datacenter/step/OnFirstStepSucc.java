package com.calvito.circle.base.net.datacenter.step;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.calvito.circle.base.net.OnErrorProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求成功的监听器，可以回调
 */
public class OnFirstStepSucc implements Response.Listener<String> {
	private Context mContext;
	private RequestQueue mQueue;
	private Response.Listener<String> onSuccess;
	private OnErrorProxy errorProxy;
	private String fieldName ;

	/**
	 * 构造器
	 * @param fieldName  uid所在的字段名
	 */
	public OnFirstStepSucc(Context mContext, RequestQueue mQueue,
			Response.Listener<String> onSuccess, OnErrorProxy errorProxy, String fieldName) {
		this.mContext = mContext;
		this.mQueue = mQueue;
		this.onSuccess = onSuccess;
		this.errorProxy = errorProxy;
		this.fieldName = fieldName;

	}

	/**
	 * First step of a two-step load: read the list, then fetch user info for the uids it names
	 * before passing everything on.
	 */
	@Override
	public void onResponse(String response) {
		try {

			JSONObject jsObject = new JSONObject(response);
			// A status other than 1 goes on to onSuccess as it came, so the caller sees its code.
			if (jsObject.getInt("status") != 1) {
				// 请求失败
				onSuccess.onResponse(response);
				return;
			}
			JSONArray array = jsObject.getJSONArray("data");
			List<String> slist = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				// Items missing the uid field are skipped for the lookup but stay in the array
				// passed on.
				if(object.has(fieldName)){
					slist.add(object.getString(fieldName));
				}

			}

			
			// The same array object is handed over and filled in place with uname and avatar.
			GetUserData.getUser(mContext, mQueue, slist, onSuccess, errorProxy, array, fieldName);

		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that can't be read goes on as it came, so the caller still answers.
			onSuccess.onResponse(response);
		}
	}

}
