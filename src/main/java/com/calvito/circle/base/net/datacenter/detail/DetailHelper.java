/*
 * Requests a work's detail data and its first comments. getDetailData adds the token only for a
 * logged-in user, then the id fields that the timeline type needs, and starts a DataProcessCenter
 * with the chosen endpoint and tag. getDetailCommentData delegates to CommentHelper for page 1
 * with three comments.
 */
package com.calvito.circle.base.net.datacenter.detail;

import android.content.Context;

import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.net.datacenter.comment.CommentHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.utils.HttpUtils;

import de.greenrobot.daoexample.model.DetailType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @Description 详情 数据处理层
 * 
 */
public class DetailHelper {
	/**
	 * @desc 获取详情数据
	 */
	public void getDetailData(IDataCallBack iDataCallBack,
			DetailType mDetailType, Context mContext) {
		Map<String, String> map = new HashMap<String, String>();
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		String url = "";
		String name = "";
		// Unlike the comment calls, the token is optional here, so a user who is not logged in
		// still gets a request. When the token is present, it is the first pair.
		if (UserDataHelper.ifLogin(mContext)) {
			paramsList.add(new BasicNameValuePair("token", UserDataHelper
					.getInstance(mContext).getToken()));
		}

		switch (mDetailType.getTimelineType()) {
		// Types 300 and 301 are told apart by type number here. cp_id or dp_id is sent without
		// checking whether it is empty, unlike CommentHelper, which chooses by cp_id.
		case 300:
			paramsList.add(new BasicNameValuePair("rp_id", mDetailType
					.getRp_id()));
			paramsList.add(new BasicNameValuePair("cp_id", mDetailType
					.getCp_id()));
			url = HttpUtils.COS_DETAIL_ACTION;
			name = "COS_DETAIL_ACTION";
			break;
		case 301:
			paramsList.add(new BasicNameValuePair("rp_id", mDetailType
					.getRp_id()));
			paramsList.add(new BasicNameValuePair("dp_id", mDetailType
					.getDp_id()));
			url = HttpUtils.ILLUST_DETAIL_ACTION;
			name = "ILLUST_DETAIL_ACTION";
			break;
		case 302:
			paramsList
					.add(new BasicNameValuePair("ud_id", mDetailType.getUd_id()));
			url = HttpUtils.DAILY_DETAIL;
			name = "DAILY_DETAIL";
			break;
		case 303:
			// For a group post, gid comes before post_id. Both are required here, while the group
			// comment list sends post_id only.
			paramsList.add(new BasicNameValuePair("gid", mDetailType.getGid()));
			paramsList.add(new BasicNameValuePair("post_id", mDetailType
					.getPost_id()));
			url = HttpUtils.GROUP_POSTDETAIL;
			name = "GROUP_POSTDETAIL";
			break;
		case 306:
			paramsList.add(new BasicNameValuePair("rp_id", mDetailType
					.getRp_id()));
			paramsList.add(new BasicNameValuePair("wp_id", mDetailType
					.getWp_id()));
			url = HttpUtils.NOVELDETAIL;
			name = "NOVELDETAIL";
			break;
		default:
			// An unlisted type leaves url and name as empty strings, and the request is still
			// built and started with them.
			break;
		}
		map = HttpUtils.getData(paramsList);
		DataProcessCenter dataProcessCenter = new DataProcessCenter(
				iDataCallBack, url, map, mContext, name);
		dataProcessCenter.requestData();
	}

	/**
	 * @desc 获取详情的第一页评论数据（3条）
	 */
	public void getDetailCommentData(IDataCallBack iDataCallBack,
			DetailType mDetailType, Context mContext) {
		// Going through CommentHelper means the endpoint is chosen exactly as for the full comment
		// list. Only the page is fixed at 1 and the limit at "3" instead of the default "20".
		CommentHelper commentHelper = new CommentHelper();
		commentHelper.getCommentData(iDataCallBack, mDetailType, 1, mContext,
				"3");
	}
}
