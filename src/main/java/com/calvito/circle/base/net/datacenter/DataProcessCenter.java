/*
 * Runs one request and turns its JSON reply into IDataCallBack calls. requestData sends through
 * CommonApiUtils; success goes to processData, and errors go through OnErrorProxy, which may
 * replay a cached body into processData. Each path ends with one getDataEnd call.
 */
package com.calvito.circle.base.net.datacenter;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.net.CommonApiUtils;
import com.calvito.circle.base.net.OnErrorProxy;
import com.calvito.circle.base.net.VolleyQueue;

import java.util.Map;

import org.json.JSONObject;

public class DataProcessCenter {
	private String url;
	private Map<String, String> parms;
	private RequestQueue mQueue;
	private Context mContext;
	private IDataCallBack iDataCallBack;
	private String requestName;

	public DataProcessCenter(IDataCallBack iDataCallBack, String url,
			Map<String, String> parms, Context mContext, String requestName) {
		this.url = url;
		this.parms = parms;
		this.mContext = mContext;
		this.iDataCallBack = iDataCallBack;
		this.requestName = requestName;
		// The queue is the shared singleton, so all instances share one queue and cache.
		mQueue = VolleyQueue.getRquest(mContext);
	}

	public void requestData() {

		Response.Listener<String> onSucc = new Response.Listener<String>() {
			public void onResponse(String result) {
				processData(result);
			}
		};
		Response.ErrorListener onError = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				// Called only when OnErrorProxy finds no cache entry. It keeps the same
				// error-then-end order as processData.
				iDataCallBack.getDataError(url);
				iDataCallBack.getDataEnd(url);
			}
		};
		OnErrorProxy onErrorProxy = new OnErrorProxy(onError, onSucc, url,
				mContext, parms);
		CommonApiUtils.getRquest(mContext, mQueue, onSucc, onErrorProxy, parms,
				requestName);

	}

	public void processData(String result) {

		String data = null;
		int status;
		try {
			JSONObject mjsonObject = new JSONObject(result);
			// "data" is optional and stays null when absent.
			if (mjsonObject.has("data")) {
				data = mjsonObject.getString("data");
			}
			// Read as a string and then parsed, so both 1 and "1" work. A non-numeric status
			// throws and goes to getDataError.
			status = Integer.parseInt(mjsonObject.getString("status"));
			switch (status) {
			case MyConstants.SUCC:
				// For this request name, emptiness is judged by the nested group_data field, but
				// the whole data string is still passed on success.
				if (requestName.equals("HOTWORK_GROUP_ACTION")) {
					String innerStr = mjsonObject.getJSONObject("data")
							.getString("group_data");
					if (innerStr == null || innerStr.equals("[]")
							|| innerStr.equals("{}")) {
						iDataCallBack.getDataEmpty(url);
					} else {
						iDataCallBack.getDataSucc(url, data);
					}
				} else {
					// Null, "[]" and "{}" all count as empty. Any other text, including "" or
					// "null", counts as success.
					if (data == null || data.equals("[]")
							|| data.equals("{}")) {
						iDataCallBack.getDataEmpty(url);
					} else {
						iDataCallBack.getDataSucc(url, data);
					}
				}

				break;
				default:
					// Non-success statuses pass the parsed code and the possibly null data string.
					iDataCallBack.getDataErrorCode(url, status, data);
				break;
			}
		} catch (Exception e) {
			// Also catches exceptions thrown by the callbacks above, so a failing getDataSucc is
			// followed by getDataError.
			e.printStackTrace();
			iDataCallBack.getDataError(url);
		} finally {
			// Runs after every outcome, including exceptions, so getDataEnd always comes last.
			iDataCallBack.getDataEnd(url);
		}
	}

}
