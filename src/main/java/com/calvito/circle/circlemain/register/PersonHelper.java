/*
 * Uploads an avatar image to cloud storage and then records it with the app server, either for the
 * signed-in user or for a group. For the user, doPush POSTs the session token to get an upload
 * token and key prefix. doUpFile then starts four uploads (fat, big, middle, small), and after the
 * fourth success doPushDaily POSTs the save request. The group chain has the same shape with a
 * single file: doPushGroup, doUpFileGroup, doPicIoGroup, doPushGroupDaily. mToken and mPrefix are
 * filled from the first response and read by later steps, and Writeflag keeps a second chain from
 * starting. Results reach the PushActionInterface as PushSuccess with a CDN URL or as onNetError
 * with an empty string.
 */
package com.calvito.circle.circlemain.register;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.circle.base.net.StringRequestParam;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.net.netlistener.PushActionInterface;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.NetUtils;
import com.calvito.circle.utils.QiniuUtil.auth.JSONObjectRet;
import com.calvito.circle.utils.QiniuUtil.io.IO;
import com.calvito.circle.utils.QiniuUtil.io.PutExtra;
import com.calvito.circle.utils.QiniuUtil.utils.QiniuException;
import com.calvito.circle.utils.file.ImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonHelper {
	private Context mContext;
	private String gid = "";
	private RequestQueue mQueue;
	private String mToken = "";
	private String mPrefix = "";
	private String mPath = "";
	/**
	 * Set when a push chain starts and cleared when the final save request answers or a token
	 * request or upload fails; while set, later doPush or doPushGroup calls return at once without
	 * a callback.
	 */
	private Boolean Writeflag = false;
	private PushActionInterface mInterface;
	/**
	 * ifNetWork checks this before each step, so setting it true makes the next step report
	 * onNetError and stop. doPush and doPushGroup reset it to false.
	 */
	public Boolean cancelRequset=false;
	/**
	 * Counts finished size uploads in the current user push; reaching four sends the save request.
	 * It is reset to 0 when an upload fails and when the save request is built.
	 */
	private int successNum=0;
	public static final String BIG="big";
	public static final String MIDDLE="middle";
	public static final String SMALL="small";
	public static final String FAT="fat";
	public static final String GROUPHEAD="grouphead"; 
	public static final float BIG_SIZE=150;
	public static final float MIDDLE_SIZE=50;
	public static final float FAT_SIZE=500;
	public static final float SMALL_SIZE=30;
	
	public PersonHelper(Context context, PushActionInterface Pinterface) {
		mContext = context;
		mInterface = Pinterface;
		mQueue = VolleyQueue.getRquest(context);
	}
	
	/**
	 * The group requests send gid, so they need this constructor; the other constructor leaves gid
	 * empty.
	 */
	public PersonHelper(Context context, PushActionInterface Pinterface,String gid) {
		mContext = context;
		mInterface = Pinterface;
		mQueue = VolleyQueue.getRquest(context);
		this.gid=gid;
	}

	/**
	 * mPrefix must already be set from the upload-info response. The result is also kept in mPath;
	 * with mPrefix "u/42" and name "big" it returns "u/42/big.jpg".
	 */
	private String getFilename(String name){
		mPath = String.format(HEAD_FORMAT,mPrefix,name);
		return mPath;
	}
	private static final String HEAD_FORMAT="%s/%s.jpg";

	public void doPushGroup(){
		cancelRequset=false;
		//网络判断
		if (!ifNetWork()) {
			mInterface.onNetError("");
			return;
		}
		
		// 防止Volley进行重复多次请求——Write
		if (Writeflag) {
			return;
		}
		// Set before the request is queued, so a repeat call while this chain runs returns at the
		// guard above.
		Writeflag = true;
		Response.Listener<String> onSuccess = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The whole success body goes to the next step, which reads the upload token and
				// key from its data object.
				doUpFileGroup(response);
			}
		};
		
		Response.ErrorListener onError = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Writeflag = false;
				mInterface.onNetError("");
			}
		};
		Map<String, String> stringParam = new HashMap<String, String>();
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("token", UserDataHelper
				.getInstance(mContext).getToken()));
		paramsList.add(new BasicNameValuePair("gid", gid));
		// The group lookup sends gid as well, whereas doPush sends only the token.
		String url=HttpUtils.BASE_URL+HttpUtils.GROUPAVATARINFO;
		Map<String, String> map = HttpUtils.getData(paramsList);
		StringRequestParam getUserdataRequest = new StringRequestParam(
				Request.Method.POST, url, map, onSuccess,
				onError);
		mQueue.add(getUserdataRequest);
		mQueue.start();
	}
	
	public void doPush(){
		cancelRequset=false;
		//网络判断
		if (!ifNetWork()) {
			mInterface.onNetError("");
			return;
		}
		
		// 防止Volley进行重复多次请求——Write
		if (Writeflag) {
			return;
		}
		Writeflag = true;
		Response.Listener<String> onSuccess = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				doUpFile(response);
			}
		};
		
		Response.ErrorListener onError = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Writeflag = false;
				mInterface.onNetError("");
			}
		};
		Map<String, String> stringParam = new HashMap<String, String>();
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("token", UserDataHelper
				.getInstance(mContext).getToken()));
		String url=HttpUtils.BASE_URL+HttpUtils.USER_GETUPLOADER;
		Map<String, String> map = HttpUtils.getData(paramsList);
		StringRequestParam getUserdataRequest = new StringRequestParam(
				Request.Method.POST, url, map, onSuccess,
				onError);
		mQueue.add(getUserdataRequest);
		mQueue.start();
	}
	

	public void doUpFile(String response) {

		if (!ifNetWork()) {
			mInterface.onNetError("");
			return;
		}
		
		
		 // One PutExtra instance is shared by all four uploads.
		 PutExtra extra=new PutExtra();
	        try {
				JSONObject json=new JSONObject(response);
				JSONObject data=json.getJSONObject("data");
		        // getString throws when a key is missing, which lands in the catch below, clears
		        // Writeflag and ends the push.
		        mToken = data.getString("cloud_upToken");
		        mPrefix = data.getString("cloud_prefix");
		        // Each call uploads the temp file IMAGE_TEMP_URI+size to prefix/size.jpg. The save
		        // step waits on successNum, not on these calls returning, so the order in which
		        // uploads finish does not matter.
		        doPicIO(FAT,extra);
		        
		        doPicIO(BIG,extra);
		        doPicIO(MIDDLE,extra);
		        doPicIO(SMALL,extra);

			} catch (JSONException e) {
				Writeflag = false;
				mInterface.onNetError("");
			}
		
	}
	
	public void doUpFileGroup(String response){
		if (!ifNetWork()) {
			mInterface.onNetError("");
			return;
		}
		
		
		 PutExtra extra=new PutExtra();
	        try {
				JSONObject json=new JSONObject(response);
				JSONObject data=json.getJSONObject("data");
		        mToken = data.getString("cloud_upToken");
		        // For a group the stored key is avatar_name itself, with no size name or .jpg
		        // added.
		        mPrefix = data.getString("avatar_name");
		        doPicIoGroup(mPrefix,extra);
			} catch (JSONException e) {
				Writeflag = false;
				mInterface.onNetError("");
			}
		
	}

	private void doPicIoGroup(String key,PutExtra extra){
		if (!ifNetWork()) {
			mInterface.onNetError("");
			return;
		}
		// The group upload always sends the BIG temp file.
		IO.putFile(mToken,  key, new File(ImageManager.IMAGE_TEMP_URI+BIG), extra, new JSONObjectRet() {
			
			@Override
			public void onSuccess(JSONObject obj) {
				doPushGroupDaily();
			}
			
			@Override
			public void onFailure(QiniuException ex) {
				Writeflag = false;
				mInterface.onNetError("");				
			}
		});
	}
	

	
	private void doPicIO(String key,PutExtra extra){
		if (!ifNetWork()) {
			mInterface.onNetError("");
			return;
		}
		IO.putFile(mToken,  getFilename(key), new File(ImageManager.IMAGE_TEMP_URI+key), extra, new JSONObjectRet() {
			
			@Override
			public void onSuccess(JSONObject obj) {
				successNum++;
				// all four sizes uploaded
				if(successNum>=4)
					doPushDaily();
			}
			
			@Override
			public void onFailure(QiniuException ex) {
				// Zeroing the counter and clearing Writeflag lets a new doPush start from scratch.
				successNum=0;
				Writeflag = false;
				mInterface.onNetError("");				
			}
		});
	}
	
	/***
	 * 上传信息头像直接到数据库
	 */
	private void doPushGroupDaily(){
		//网络判断
				if (!ifNetWork()) {
					mInterface.onNetError("");
					return;
				}
				successNum=0;
					Response.Listener<String> onSuccess = new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Writeflag = false;
							// For a group mPrefix is avatar_name, the key the file was
							// stored under.
							mInterface.PushSuccess("http://user.avatarcdn.example/"+mPrefix);
						}
					};
					
					Response.ErrorListener onError = new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Writeflag = false;
							mInterface.onNetError("");
						}
					};
					Map<String, String> stringParam = new HashMap<String, String>();
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					paramsList.add(new BasicNameValuePair("token", UserDataHelper
							.getInstance(mContext).getToken()));
					paramsList.add(new BasicNameValuePair("gid", gid));
					String url=HttpUtils.BASE_URL+HttpUtils.SAVEGROUPAVATAR;
					Map<String, String> map = HttpUtils.getData(paramsList);
					StringRequestParam getUserdataRequest = new StringRequestParam(
							Request.Method.POST, url, map, onSuccess,
							onError);
					mQueue.add(getUserdataRequest);
					mQueue.start();
			
	}
	/***
	 * 上传信息头像直接到数据库
	 */
	private void doPushDaily(){
		//网络判断
		if (!ifNetWork()) {
			mInterface.onNetError("");
			return;
		}
		
		// Reset here so the next push counts its uploads from zero.
		successNum=0;
			Response.Listener<String> onSuccess = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Writeflag = false;
					// getFilename(BIG) rebuilds prefix/big.jpg from mPrefix, so the URL names the
					// big upload. For example, prefix "u/42" gives a URL ending in "u/42/big.jpg".
					mInterface.PushSuccess("http://user.avatarcdn.example/"+getFilename(BIG));
				}
			};
			
			Response.ErrorListener onError = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Writeflag = false;
					mInterface.onNetError("");
				}
			};
			Map<String, String> stringParam = new HashMap<String, String>();
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("token", UserDataHelper
					.getInstance(mContext).getToken()));
			// Only the token is sent; none of the uploaded keys are part of this request.
			String url=HttpUtils.BASE_URL+HttpUtils.USER_ADDAVATAR;
			Map<String, String> map = HttpUtils.getData(paramsList);
			StringRequestParam getUserdataRequest = new StringRequestParam(
					Request.Method.POST, url, map, onSuccess,
					onError);
			mQueue.add(getUserdataRequest);
			mQueue.start();
	}

	/**
	 * Each step method calls this first, so a lost connection, or cancelRequset being set between
	 * steps, stops the chain at that step. It calls onNetError itself before returning false.
	 */
	public Boolean ifNetWork() {
		if (!NetUtils.checkNetwork(mContext)) {
			mInterface.onNetError("");
			return false;
		}
		if(cancelRequset){
			mInterface.onNetError("");  
			return false;
		}
		return true;

	}

	public void cancelAll() {
	}

}
