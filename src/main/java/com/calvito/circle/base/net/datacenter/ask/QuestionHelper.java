/*
 * Sends the request that deletes one question. delQuestion packs the question's ua_id and the
 * stored user token into name-value pairs and converts them with HttpUtils.getData. It then passes
 * that map, the ASK_DELASK URL and the tag "ASK_DELASK" to a new DataProcessCenter together with
 * the caller's callback, and calls requestData on it.
 */
package com.calvito.circle.base.net.datacenter.ask;

import android.content.Context;

import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.utils.HttpUtils;

import de.greenrobot.daoexample.model.Ask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @Description 提问模块接口
 *
 */
public class QuestionHelper {
	/**
	 * 删除提问
	 */
	public void delQuestion(UpdateDataCallBack updateDataCallBack, Ask ask,
			Context mContext) {
		String url = HttpUtils.ASK_DELASK;
		Map<String, String> map = new HashMap<String, String>();
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("ua_id", ask.getUa_id()));
		// The token is read from UserDataHelper each time the request is built, so it belongs to
		// whichever user is stored at that moment.
		paramsList.add(new BasicNameValuePair("token", UserDataHelper.getInstance(mContext).getToken()));
		map = HttpUtils.getData(paramsList);
		DataProcessCenter dataProcessCenter = new DataProcessCenter(
				updateDataCallBack, url, map, mContext, "ASK_DELASK");
		dataProcessCenter.requestData();
	}
}
