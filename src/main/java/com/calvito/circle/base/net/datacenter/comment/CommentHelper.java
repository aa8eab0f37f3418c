/*
 * Builds the comment requests for a detail page and reshapes comments that have already been
 * loaded. Each request method switches on the DetailType's timeline type (300, 301, 302, 303 or
 * 306) to choose the id fields, the endpoint URL and a tag name. It then appends the stored token
 * and its own fields, converts the pairs with HttpUtils.getData and starts a new
 * DataProcessCenter. For types 300 and 301, three of the four request methods pick their endpoint
 * by whether cp_id is empty, not by the type number. processTemList sends nothing and only
 * rewrites comment objects in place.
 */
package com.calvito.circle.base.net.datacenter.comment;

import android.content.Context;
import android.text.TextUtils;

import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.utils.HttpUtils;

import de.greenrobot.daoexample.model.DetailComment;
import de.greenrobot.daoexample.model.DetailType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @Description 评论模块数据处理层
 * 
 */
public class CommentHelper {

	/**
	 * Likes the reply reply_id. The type-specific ids come before token and reply_id. A type not
	 * listed adds no ids and leaves url and name as empty strings, which are still handed to
	 * DataProcessCenter.
	 */
	public void doPraiseComment(UpdateDataCallBack updateDataCallBack,
			DetailType mDetailType, String reply_id, Context context) {
		Map<String, String> map = new HashMap<String, String>();
		String url = "";
		String name = "";
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		switch (mDetailType.getTimelineType()) {
		case 300:
		case 301:
			paramsList.add(new BasicNameValuePair("rp_id", mDetailType
					.getRp_id()));
			// TextUtils.isEmpty is true for null or "", so a missing cp_id sends dp_id to the
			// ILLUST endpoint and a present one sends cp_id to COSER, whether the type is 300 or
			// 301.
			if (TextUtils.isEmpty(mDetailType.getCp_id())) {
				paramsList.add(new BasicNameValuePair("dp_id", mDetailType
						.getDp_id()));
				url = HttpUtils.ILLUST_DOREPLYZAN;
				name = "ILLUST_DOREPLYZAN";
			} else {
				paramsList.add(new BasicNameValuePair("cp_id", mDetailType
						.getCp_id()));
				url = HttpUtils.COSER_DOREPLYZAN;
				name = "COSER_DOREPLYZAN";
			}
			break;
		case 302:

			paramsList
					.add(new BasicNameValuePair("ud_id", mDetailType.getUd_id()));
			url = HttpUtils.DAILY_DOREPLYZAN;
			name = "DAILY_DOREPLYZAN";
			break;
		case 303:
			paramsList.add(new BasicNameValuePair("post_id", mDetailType
					.getPost_id()));
			// Liking a group reply sends gid as well as post_id, while the group comment list
			// sends post_id only.
			paramsList.add(new BasicNameValuePair("gid", mDetailType.getGid()));
			url = HttpUtils.GROUP_DOREPLYZAN;
			name = "GROUP_DOREPLYZAN";
			break;
		case 306:
			paramsList.add(new BasicNameValuePair("wp_id", mDetailType
					.getWp_id()));
			paramsList.add(new BasicNameValuePair("rp_id", mDetailType
					.getRp_id()));
			url = HttpUtils.NOVEL_DOREPLYZAN;
			name = "NOVEL_DOREPLYZAN";
			break;
		default:
			break;
		}

		paramsList.add(new BasicNameValuePair("token", UserDataHelper
				.getInstance(context).getToken()));
		paramsList.add(new BasicNameValuePair("reply_id", reply_id));
		map = HttpUtils.getData(paramsList);
		DataProcessCenter dataProcessCenter = new DataProcessCenter(
				updateDataCallBack, url, map, context, name);
		dataProcessCenter.requestData();
	}

	/**
	 * @desc 删除评论
	 */
	public void deleteComment(UpdateDataCallBack updateDataCallBack,
			DetailType mDetailType, String deleteId, Context context) {
		// Deletes the item deleteId. The same id and token pair goes to every endpoint, and only
		// the URL depends on the type.
		Map<String, String> map = new HashMap<String, String>();
		String url = "";
		String name = "";
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("id", deleteId));
		paramsList.add(new BasicNameValuePair("token", UserDataHelper
				.getInstance(context).getToken()));
		// The parameter map does not depend on the type, so it is built before the endpoint is
		// chosen.
		map = HttpUtils.getData(paramsList);

		switch (mDetailType.getTimelineType()) {
		// Here 300 and 301 are split by type number, not by cp_id as in the other request methods.
		case 300:
			url = HttpUtils.COS_DELETE_ACTION;
			name = "COS_DELETE_ACTION";
			break;
		case 301:
			url = HttpUtils.ILLUST_DELETE_ACTION;
			name = "ILLUST_DELETE_ACTION";
			break;
		case 302:
			url = HttpUtils.DAILY_DELREPLY;
			name = "DAILY_DELREPLY";
			break;
		case 303:
			url = HttpUtils.GROUP_DELREPLY;
			name = "GROUP_DELREPLY";
			break;
		case 306:
			url = HttpUtils.DELNOVELREPLY;
			name = "DELNOVELREPLY";
			break;
		default:
			// An unknown type returns before any DataProcessCenter exists, so no request is sent
			// and the callback is not passed on.
			return;
		}
		DataProcessCenter dataProcessCenter = new DataProcessCenter(
				updateDataCallBack, url, map, context, name);
		dataProcessCenter.requestData();
	}

	/**
	 * Loads a page with the default size "20". DetailHelper.getDetailCommentData calls the other
	 * overload with "3".
	 */
	public void getCommentData(IDataCallBack iDataCallBack,
			DetailType mDetailType, int pagenum, Context context) {
		getCommentData(iDataCallBack, mDetailType, pagenum, context, "20");
	}

	/**
	 * @desc 获取评论数据
	 */
	public void getCommentData(IDataCallBack iDataCallBack,
			DetailType mDetailType, int pagenum, Context context, String limit) {
		// The endpoint is chosen the same way as in doPraiseComment, but without gid or reply_id.
		// Token, page number and limit are then appended to every request.
		Map<String, String> map = new HashMap<String, String>();
		String url = "";
		String name = "";
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		switch (mDetailType.getTimelineType()) {
		case 300:
		case 301:
			paramsList.add(new BasicNameValuePair("rp_id", mDetailType
					.getRp_id()));
			if (TextUtils.isEmpty(mDetailType.getCp_id())) {
				paramsList.add(new BasicNameValuePair("dp_id", mDetailType
						.getDp_id()));
				url = HttpUtils.ILLUST_COMMENT_ACTION;
				name = "ILLUST_COMMENT_ACTION";
			} else {
				paramsList.add(new BasicNameValuePair("cp_id", mDetailType
						.getCp_id()));
				url = HttpUtils.COS_COMMENT_ACTION;
				name = "COS_COMMENT_ACTION";
			}
			break;
		case 302:
			paramsList
					.add(new BasicNameValuePair("ud_id", mDetailType.getUd_id()));
			url = HttpUtils.DAILY_GETREPLY;
			name = "DAILY_GETREPLY";
			break;
		case 303:
			paramsList.add(new BasicNameValuePair("post_id", mDetailType
					.getPost_id()));
			url = HttpUtils.GROUP_GETREPLY;
			name = "GROUP_GETREPLY";
			break;
		case 306:
			paramsList.add(new BasicNameValuePair("wp_id", mDetailType
					.getWp_id()));
			paramsList.add(new BasicNameValuePair("rp_id", mDetailType
					.getRp_id()));
			url = HttpUtils.NOVELREPLYS;
			name = "NOVELREPLYS";
			break;
		default:
			break;
		}

		paramsList.add(new BasicNameValuePair("token", UserDataHelper
				.getInstance(context).getToken()));
		// pagenum is sent as its decimal text, so 1 becomes "1". No range check is made here, and
		// DetailHelper asks for page 1.
		paramsList.add(new BasicNameValuePair("p", pagenum + ""));
		paramsList.add(new BasicNameValuePair("limit", limit));
		map = HttpUtils.getData(paramsList);

		DataProcessCenter dataProcessCenter = new DataProcessCenter(
				iDataCallBack, url, map, context, name);
		dataProcessCenter.requestData();

	}

	/**
	 * @desc 发表回复
	 */
	public void doReply(UpdateDataCallBack updateDataCallBack,
			DetailType mDetailType, String content, String p_type,
			Context context) {
		// url and name have no starting value, so the compiler requires every branch to set them.
		// Types 300, 301 and any unlisted type all fall into default.
		Map<String, String> map = new HashMap<String, String>();
		String url;
		String name;
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		switch (mDetailType.getTimelineType()) {
		case 302:
			paramsList.add(new BasicNameValuePair("ud_id", mDetailType
					.getUd_id()));
			url = HttpUtils.DAILY_DOREPLY;
			name = "DAILY_DOREPLY";
			break;
		case 303:
			paramsList.add(new BasicNameValuePair("post_id", mDetailType
					.getPost_id()));
			url = HttpUtils.GROUP_DOREPLY;
			name = "GROUP_DOREPLY";
			break;
		case 306:
			paramsList.add(new BasicNameValuePair("wp_id", mDetailType
					.getWp_id()));
			paramsList.add(new BasicNameValuePair("rp_id", mDetailType
					.getRp_id()));
			url = HttpUtils.NOVELREPLY;
			name = "NOVELREPLY";
			break;
		default:
			paramsList.add(new BasicNameValuePair("rp_id", mDetailType
					.getRp_id()));
			// The test is written the other way round from the other methods, but the outcome
			// matches: a non-empty cp_id goes to COS with cp_id, and otherwise dp_id goes to
			// ILLUST.
			if (!TextUtils.isEmpty(mDetailType.getCp_id())) {
				paramsList.add(new BasicNameValuePair("cp_id", mDetailType
						.getCp_id()));
				url = HttpUtils.COS_REPLY_ACTION;
				name = "COS_REPLY_ACTION";
			} else {
				paramsList.add(new BasicNameValuePair("dp_id", mDetailType
						.getDp_id()));
				url = HttpUtils.ILLUST_REPLY_ACTION;
				name = "ILLUST_REPLY_ACTION";
			}
			break;
		}
		// p_type, the token and the reply text (sent as data) follow the type-specific ids for
		// every endpoint.
		paramsList.add(new BasicNameValuePair("p_type", p_type));
		paramsList.add(new BasicNameValuePair("token", UserDataHelper
				.getInstance(context).getToken()));
		paramsList.add(new BasicNameValuePair("data", content));
		map = HttpUtils.getData(paramsList);

		DataProcessCenter dataProcessCenter = new DataProcessCenter(
				updateDataCallBack, url, map, context, name);
		dataProcessCenter.requestData();
	}

	/**
	 * 处理评论中的回复格式
	 * 
	 * @param tempList 评论列表
	 */
	public void processTemList(List<DetailComment> tempList) {
		// Each element's content must be non-null, because contains is called on it directly. The
		// list is changed in place and nothing is returned.
		for (int i = 0; i < tempList.size(); i++) {
			String content = tempList.get(i).getContent();
			DetailComment data = tempList.get(i);
			if (content.contains("[reply]")) {
				data.setType(2);// 回复别人
				// The capture is the shortest text after "[reply]" that ends with a colon. The
				// while loop keeps only the last match, so "[reply]Tom:[/reply]hi" gives
				// replyCotent "Tom:". If no colon follows, replyCotent is left unset.
				Pattern p = Pattern.compile("\\[reply\\](.*?:)");
				Matcher m = p.matcher(data.getContent());
				while (m.find()) {
					data.setReplyCotent(m.group(1));
				}
				// Each "[reply]…[/reply]" block becomes a single space, so "[reply]Tom:[/reply]hi"
				// becomes " hi".
				content = content.replaceAll("\\[reply\\](.*?)((\\[/reply\\])+?)", " ");
				data.setContent(content);
			} else {
				data.setType(1);
				// Without "[reply]" this pattern cannot match, so content stays as it was and only
				// the type is set to 1.
				content = content.replaceAll("\\[reply\\](.*?)((\\[/reply\\])+?)", " ");
				data.setContent(content);
			}
		}
	}

}
