/*
 * Fills user names and avatars into a JSON array returned by an earlier request. getUser joins the
 * uids into one comma list and posts it to the user-info endpoint. On reply it copies each user's
 * uname and avatar onto the array objects whose idName field holds that uid. It then passes the
 * rebuilt array to the caller's listener as a data/status reply. It is the second step reached
 * from OnFirstStepSucc, which collects the uids and hands over the same array it read.
 */
package com.calvito.circle.base.net.datacenter.step;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.circle.base.net.OnErrorProxy;
import com.calvito.circle.base.net.StringRequestParam;
import com.calvito.circle.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取用户信息
 * 
 */
public class GetUserData {


	/**
	 * 根据uid获取用户数据,将其合并到json对象中去
	 * @param mContext
	 * @param mQueue
	 * @param uids   uid列表
	 * @param onSuccess   前面接口请求成功回调
	 * @param errorProxy  错误处理器
	 * @param array   要添加信息的json对象
	 * @param idName    json对象中uid所在的字段名
	 */
	public static void getUser(Context mContext, RequestQueue mQueue,
			final List<String> uids,final Response.Listener<String> onSuccess,final OnErrorProxy errorProxy, final JSONArray array, final String idName) {
		final String url = HttpUtils.BASE_URL + HttpUtils.USERINFO;

		Map<String, String> param = new HashMap<String, String>();
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		StringBuilder  uidsb= new StringBuilder();
		// Joins the uids with commas, so ["7","9"] becomes "7,9" once the trailing comma is
		// dropped just below.
		for(String s:uids){
			uidsb.append(s + ",");
		}
		if(!TextUtils.isEmpty(uidsb)){
			uidsb.deleteCharAt(uidsb.length()-1);
		}

		// An empty uid list is sent as the text "[]" rather than as an empty value.
		paramsList.add(new BasicNameValuePair("uids", TextUtils.isEmpty(
				uidsb.toString()) ? "[]" : uidsb.toString()));
		param = HttpUtils.getData(paramsList);
		
		Response.Listener<String> getUserdataResult = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				try {
					JSONObject json = new JSONObject(response);
					JSONArray users = json.getJSONArray("data");
					Map<String, String> names = new HashMap<String, String>();
					Map<String, String> avatar = new HashMap<String, String>();
					// Builds uid-to-name and uid-to-avatar lookups from the reply; a uid listed
					// twice keeps its last entry.
					for (int i = 0; i < users.length(); i++) {
						JSONObject js = users.getJSONObject(i);
						names.put(js.getString("uid"), js.getString("uname"));
						avatar.put(js.getString("uid"), js.getString("avatar"));
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);

						// A uid the server did not return gives null, and put with null leaves
						// that field out of the object. An object lacking the idName field makes
						// getString throw, which ends the merge loop at that object.
						object.put("uname",
								names.get(object.getString(idName)));
						object.put("avatar",
								avatar.get(object.getString(idName)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Wraps the merged array in the same data/status shape that the first step
				// checked, so onSuccess reads it like an ordinary success response. A merge that
				// failed still hands the array on, without the user fields it could not add.
				JSONObject nwObject = new JSONObject();
				try {
					nwObject.put("data", array);
					nwObject.put("status", "1");
				} catch (JSONException ignored) {
				}
				onSuccess.onResponse(nwObject.toString());

			}
		};
		Response.ErrorListener errorListener =new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				
			}
		};
		
		OnErrorProxy messageError = new OnErrorProxy(errorListener, onSuccess,
				url, mContext, param);
		// Method 1 is Volley's POST. The reply goes to getUserdataResult and failures go to
		// messageError.
		StringRequestParam getUserdataRequest = new StringRequestParam(1,
				url, param, getUserdataResult, messageError);
		mQueue.add(getUserdataRequest);
		mQueue.start();

	}

}
