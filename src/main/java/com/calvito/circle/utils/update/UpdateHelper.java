/*
 * Asks the server whether a newer build exists and, if one does, offers it in a dialog whose
 * confirm button opens the download URL. doAutoUpdate posts the installed version code through the
 * shared Volley queue. The reply handler compares the returned version_code and calls offer. A
 * failed request or a malformed reply ends silently.
 */
package com.calvito.circle.utils.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.circle.BuildConfig;
import com.calvito.circle.R;
import com.calvito.circle.base.net.StringRequestParam;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.utils.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动更新：向服务器查询最新版本，比安装的版本新时弹框提示下载。
 */
public class UpdateHelper {

	/**
	 * Used both to queue the request and to host the dialog, so it is held until the reply
	 * arrives.
	 */
	private Activity mActivity;

	public UpdateHelper(Activity activity) {
		mActivity = activity;
	}

	public void doAutoUpdate() {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("version_code", String.valueOf(BuildConfig.VERSION_CODE)));
		StringRequestParam request = new StringRequestParam(Request.Method.POST,
				HttpUtils.BASE_URL + HttpUtils.CHECKUPDATE, HttpUtils.getData(paramsList),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject data = new JSONObject(response).getJSONObject("data");
							// Only a strictly larger code counts as new: a server code of 12
							// against an installed 12 shows nothing.
							if (data.getInt("version_code") > BuildConfig.VERSION_CODE) {
								offer(data.getString("version_name"), data.getString("url"));
							}
						} catch (Exception e) {
							// 没有新版本信息时不提示
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		VolleyQueue.getRquest(mActivity).add(request);
	}

	private void offer(String versionName, final String url) {
		// The reply can arrive after the screen has begun closing; the dialog is skipped then,
		// because it needs a live activity window.
		if (mActivity.isFinishing()) {
			return;
		}
		// The update_found string receives the version name as its format argument.
		new AlertDialog.Builder(mActivity)
				.setTitle(mActivity.getString(R.string.update_found, versionName))
				.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW with the URL lets the system choose an app, such as a
						// browser, to handle the download.
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton(R.string.update_later, null)
				.show();
	}
}
