/*
 * Sends this app's network calls as Volley POST requests, each picked by a string name through
 * getRquest. getRquest scans the class's public methods for a RquestName annotation whose value
 * equals the name, then calls that method with the caller's context, queue, success listener,
 * error proxy and parameter map. Each request method builds its URL from HttpUtils.BASE_URL plus
 * one endpoint constant, wraps the map in a StringRequestParam and adds it to the queue, so the
 * response reaches the caller later through the listener. Some methods first call legalCheck,
 * which can stop the request and show a toast. Some route the response through an OnFirstStepSucc
 * before the caller's listener.
 */
package com.calvito.circle.base.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.calvito.circle.R;
import com.calvito.circle.base.net.datacenter.RquestName;
import com.calvito.circle.base.net.datacenter.step.OnFirstStepSucc;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.NetUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Holds no fields, so a fresh instance made for each reflective call behaves the same as any
 * other, and the non-static request methods can be invoked on it.
 */
public class CommonApiUtils {

	/**
	 * The two modes legalCheck accepts; only NEED_LOGIN is tested for, so NOT_NEED_LOGIN and any
	 * other int take the same path.
	 */
	public static final int NEED_LOGIN = 100;
	public static final int NOT_NEED_LOGIN = 101;

	/**
	 * 本地参数合法性检查
	 * 
	 * @param mContext
	 * @param status
	 */
	public static Boolean legalCheck(Context mContext, int status) {
		// The initial true is overwritten by both branches, so it never reaches the return.
		boolean result = true;

		// Example: legalCheck(ctx, 101) falls to default and calls notNeedLoginCheck, which
		// returns true; legalCheck(ctx, 100) runs the network, login and token checks in
		// needLoginCheck.
		switch (status) {
		case NEED_LOGIN:
			result = needLoginCheck(mContext);
			break;
		default:
			result = notNeedLoginCheck(mContext);
			break;
		}
		return result;

	}

	/**
	 * Returns true on every path, so callers using NOT_NEED_LOGIN always go on to send their
	 * request; the only visible effect is a toast when the network check fails. A null context
	 * skips the check entirely and also returns true.
	 */
	private static Boolean notNeedLoginCheck(Context mContext) {
		boolean result = true;
		// 无网络时只提示，请求照常发出
		if (mContext != null && NetUtils.checkNetwork(mContext) == false) {
			MyToast.show(mContext,
					mContext.getString(R.string.network_abnormal));
			result = true;
		}

		return result;
	}

	/**
	 * Checks run in order as an else-if chain, so only the first failing condition shows its
	 * toast. Unlike notNeedLoginCheck, the context is not null-checked here, so it must be
	 * non-null.
	 */
	private static Boolean needLoginCheck(Context mContext) {
		boolean result = true;
		// With no network this branch returns true and skips the login and token checks, so a
		// request is still queued for a user who may not be logged in.
		if (NetUtils.checkNetwork(mContext) == false) {
			MyToast.show(mContext,
					mContext.getString(R.string.network_abnormal));
			result = true;
		} else if (UserDataHelper.ifLogin(mContext) == false) {
			MyToast.show(mContext, mContext.getString(R.string.loginfirst));
			result = false;
		} else if (TextUtils.isEmpty(UserDataHelper.getInstance(mContext)
				.getToken())) {
			// Reached only when the user counts as logged in but the stored token is empty; the
			// session is logged out before the toast, and false stops the request. Example:
			// network up, ifLogin true, token "" leads to Logout, a toast and false.
			UserDataHelper.Logout(mContext);
			MyToast.show(mContext, mContext.getString(R.string.loginfirst));
			result = false;
		}
		return result;

	}

	/**
	 * 所有反射请求的封装接口
	 * 
	 * @param context
	 * @param queue
	 * @param onSucc
	 * @param errorProxy
	 * @param map
	 * @param name
	 */
	public static void getRquest(Context context, RequestQueue queue,
			Listener<String> onSucc, OnErrorProxy errorProxy,
			Map<String, String> map, String name) {
		// Dispatches by name: nothing happens and no callback fires if no annotated method
		// matches. Checked reflection failures are printed and swallowed, so the caller then also
		// gets no callback. An exception thrown inside the chosen method arrives wrapped as
		// InvocationTargetException and is swallowed the same way.
		try {
			Class<CommonApiUtils> cls = CommonApiUtils.class;
			// getMethods returns public methods only, including those inherited from Object, so a
			// request method must be public to be found; private ones like the check helpers are
			// never candidates.
			Method[] meds = cls.getMethods();
			for (Method m : meds) {
				// The name must match the annotation value exactly, case included. Each value must
				// be unique, since getMethods gives no fixed order and only the first match runs.
				if (m.getAnnotation(RquestName.class) != null
						&& m.getAnnotation(RquestName.class).value()
								.equals(name)) {
					// Arguments are passed in the fixed order context, queue, listener, error
					// proxy, map, so every annotated method must take exactly these five
					// parameters; a different signature makes invoke throw
					// IllegalArgumentException, which is not caught here and propagates to the
					// caller. For the static methods the new instance is ignored, and their
					// Boolean result is discarded.
					m.invoke(cls.newInstance(), context, queue, onSucc,
							errorProxy, map);
					// Stops after the first match so a request is enqueued at most once per call.
					break;
				}
			}

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reached through getRquest with the name "MESSAGENOVEL"; sends no matter whether the user is
	 * logged in.
	 */
	@RquestName("MESSAGENOVEL")
	public void getNovelIndexData(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.MESSAGENOVEL;
		// The response goes to OnFirstStepSucc, not directly to onSuccess; it is given the queue,
		// the caller's listener, the error proxy and the key "from", so the caller's listener is
		// reached only through it.
		OnFirstStepSucc onFirstStepSucc = new OnFirstStepSucc(mContext, mQueue,
				onSuccess, errorProxy, "from");
		// All requests in this class use POST and hand the caller's map to StringRequestParam
		// unchanged, including a null map.
		StringRequestParam requestParam = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms,
				onFirstStepSucc, errorProxy);
		// RequestQueue.add returns at once; the result arrives asynchronously through the listener
		// or the error proxy.
		mQueue.add(requestParam);

	}

	/**
	 * The simplest shape used by most methods here: no local checks, and the server response goes
	 * straight to the caller's listener.
	 */
	@RquestName("NOTICECOUNT")
	public void noticeCount(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.NOTICECOUNT;
		StringRequestParam requestParam = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(requestParam);

	}

	/**
	 * Sends with no local login check, so any session requirement is left to the server.
	 */
	@RquestName("MODIFY_USERINTRO")
	public void changeDesc(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.MODIFY_USERINTRO;
		StringRequestParam requestParam = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(requestParam);

	}

	@RquestName("CIRCLEWORK")
	public void getCircleWorkTimeline(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.CIRCLEWORK;
		StringRequestParam requestParam = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(requestParam);

	}

	@RquestName("CIRCLEGROUP")
	public void getNewGroupData(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.CIRCLEGROUP;
		StringRequestParam requestParam = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(requestParam);

	}

	@RquestName("CIRCLEBANNER")
	public void getMainBanner(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.CIRCLEBANNER;
		StringRequestParam requestParam = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(requestParam);

	}

	/**
	 * Reply posting for this and the following reply methods runs without legalCheck.
	 */
	@RquestName("COS_REPLY_ACTION")
	public void cosReply(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.COS_REPLY_ACTION;
		StringRequestParam requestParam = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(requestParam);

	}

	@RquestName("ILLUST_REPLY_ACTION")
	public void illReply(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.ILLUST_REPLY_ACTION;
		StringRequestParam requestParam = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(requestParam);

	}

	@RquestName("DAILY_DOREPLY")
	public void dailyReply(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.DAILY_DOREPLY;
		StringRequestParam requestParam = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(requestParam);

	}

	@RquestName("GROUP_DOREPLY")
	public void groupReply(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.GROUP_DOREPLY;
		StringRequestParam requestParam = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(requestParam);

	}

	/**
	 * Same direct shape as above; the listener receives the raw response string.
	 */
	@RquestName("HOTWORK_GROUP_ACTION")
	public void getHotWorkGroup(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.HOTWORK_GROUP_ACTION;
		StringRequestParam requestParam = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(requestParam);

	}

	@RquestName("NOVELREPLY")
	public void novelReply(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.NOVELREPLY;
		StringRequestParam requestParam = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(requestParam);

	}

	/**
	 * 获取对某问题的回答
	 */
	@RquestName("ASK_ANSWER")
	public void getAnswer(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		// Gated by the login check: when legalCheck returns false, nothing is queued, no callback
		// runs, and the user sees only the toast from needLoginCheck.
		if (legalCheck(mContext, NEED_LOGIN)) {
			String url = HttpUtils.BASE_URL + HttpUtils.ASK_ANSWER;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	/**
	 * 删除问题
	 */
	@RquestName("ASK_DELASK")
	public void delAsk(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		// Same login gate as getAnswer; a false result leaves the caller's callbacks silent.
		if (legalCheck(mContext, NEED_LOGIN)) {
			String url = HttpUtils.BASE_URL + HttpUtils.ASK_DELASK;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	@RquestName("ASK_DOASK")
	public void doAsk(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		// Login-gated like the other ask-write methods; while the network check fails the request
		// is still queued.
		if (legalCheck(mContext, NEED_LOGIN)) {
			String url = HttpUtils.BASE_URL + HttpUtils.ASK_DOASK;
			StringRequestParam requestParam = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(requestParam);
		}
	}

	@RquestName("ASK_DOANSWER")
	public void doAnswer(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		if (legalCheck(mContext, NEED_LOGIN)) {
			String url = HttpUtils.BASE_URL + HttpUtils.ASK_DOANSWER;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	/**
	 * 获取问题列表
	 */
	@RquestName("ASK_ASKLIST")
	public void getAskList(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		// NOT_NEED_LOGIN makes legalCheck always true, so this request is always queued; at most a
		// no-network toast appears first.
		if (legalCheck(mContext, NOT_NEED_LOGIN)) {
			String url = HttpUtils.BASE_URL + HttpUtils.ASK_ASKLIST;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}

	}

	/**
	 * 获取首页头部信息
	 */
	@RquestName("ASK_ASKINDEX")
	public void getAskHeaderInfo(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		// Same always-true gate as getAskList.
		if (legalCheck(mContext, NOT_NEED_LOGIN)) {
			String url = HttpUtils.BASE_URL + HttpUtils.ASK_ASKINDEX;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	/**
	 * Uses the two-step OnFirstStepSucc path with the key "from", as getNovelIndexData does.
	 */
	@RquestName("MESSAGE_ACTION")
	public void getMessageAction(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.MESSAGE_ACTION;

		OnFirstStepSucc firstSucc = new OnFirstStepSucc(mContext, mQueue,
				onSuccess, errorProxy, "from");
		StringRequestParam requestParam = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, firstSucc,
				errorProxy);
		mQueue.add(requestParam);

	}

	/**
	 * Same "from" two-step path as getMessageAction.
	 */
	@RquestName("MESSAGE_TIPS")
	public void getMessageTips(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.MESSAGE_TIPS;
		OnFirstStepSucc firstSucc = new OnFirstStepSucc(mContext, mQueue,
				onSuccess, errorProxy, "from");
		StringRequestParam requestParam = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, firstSucc,
				errorProxy);
		mQueue.add(requestParam);

	}

	/**
	 * No local checks, which lets it run while logged out.
	 */
	@RquestName("LOGIN_ACTION")
	public void doLoginAction(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.LOGIN_ACTION;
		StringRequestParam requestParam = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(requestParam);

	}

	/**
	 * Also sent with no checks, for the same reason as login.
	 */
	@RquestName("REGISTER_ACTION")
	public void doRegisterAction(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.REGISTER_ACTION;
		StringRequestParam getUserdataRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getUserdataRequest);

	}

	/**
	 * This and the next method differ only in endpoint; paging values, if any, must come from the
	 * caller's map.
	 */
	@RquestName("DOWNPULL_ACTION")
	public void getGroundFristData(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.DOWNPULL_ACTION;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("UPPULL_ACTION")
	public void getGroundLastData(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.UPPULL_ACTION;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	/**
	 * Guarded only by the always-true NOT_NEED_LOGIN check, so it is always sent.
	 */
	@RquestName("MINEINFO_ACTION")
	public void getPersonData(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		if (legalCheck(mContext, NOT_NEED_LOGIN)) {
			String url = HttpUtils.BASE_URL + HttpUtils.MINEINFO_ACTION;
			StringRequestParam getFrontRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getFrontRequest);
		}
	}

	/**
	 * Sent without any local check.
	 */
	@RquestName("USERSPACE_ACTION")
	public void getUserSpace(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		String url = HttpUtils.BASE_URL + HttpUtils.USERSPACE_ACTION;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("ILLUST_COMMENT_ACTION")
	public void getIllComment(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		String url = HttpUtils.BASE_URL + HttpUtils.ILLUST_COMMENT_ACTION;

		// Two-step path with the key "uid" instead of "from"; the key is the only difference from
		// the "from" variants.
		OnFirstStepSucc firstSucc = new OnFirstStepSucc(mContext, mQueue,
				onSuccess, errorProxy, "uid");
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, firstSucc,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("COS_COMMENT_ACTION")
	public void getCoserComment(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		String url = HttpUtils.BASE_URL + HttpUtils.COS_COMMENT_ACTION;

		// Same "uid" two-step path as getIllComment.
		OnFirstStepSucc firstSucc = new OnFirstStepSucc(mContext, mQueue,
				onSuccess, errorProxy, "uid");

		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, firstSucc,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("NOVELREPLYS")
	public void getWriteComment(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		String url = HttpUtils.BASE_URL + HttpUtils.NOVELREPLYS;

		// Same "uid" two-step path; the name key "NOVELREPLYS" differs from "NOVELREPLY" by one
		// letter, and each selects a different method.
		OnFirstStepSucc firstSucc = new OnFirstStepSucc(mContext, mQueue,
				onSuccess, errorProxy, "uid");
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, firstSucc,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("DAILY_GETREPLY")
	public void getDailyComment(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		String url = HttpUtils.BASE_URL + HttpUtils.DAILY_GETREPLY;

		// Same "uid" two-step path for daily comments.
		OnFirstStepSucc firstSucc = new OnFirstStepSucc(mContext, mQueue,
				onSuccess, errorProxy, "uid");
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, firstSucc,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("GROUP_GETREPLY")
	public void getGroupComment(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		String url = HttpUtils.BASE_URL + HttpUtils.GROUP_GETREPLY;

		// Same "uid" two-step path for group comments.
		OnFirstStepSucc firstSucc = new OnFirstStepSucc(mContext, mQueue,
				onSuccess, errorProxy, "uid");
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, firstSucc,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("ILLUST_DOREPLYZAN")
	public void praiseIllComment(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Liking a comment is sent without legalCheck, unlike the work-level like methods further
		// down.
		String url = HttpUtils.BASE_URL + HttpUtils.ILLUST_DOREPLYZAN;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("COSER_DOREPLYZAN")
	public void praiseCoserComment(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Direct shape, no local checks.
		String url = HttpUtils.BASE_URL + HttpUtils.COSER_DOREPLYZAN;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("NOVEL_DOREPLYZAN")
	public void praiseNovelComment(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Direct shape, no local checks.
		String url = HttpUtils.BASE_URL + HttpUtils.NOVEL_DOREPLYZAN;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("DAILY_DOREPLYZAN")
	public void praiseDailyComment(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Direct shape, no local checks.
		String url = HttpUtils.BASE_URL + HttpUtils.DAILY_DOREPLYZAN;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("GROUP_DOREPLYZAN")
	public void praiseGroupComment(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Direct shape, no local checks.
		String url = HttpUtils.BASE_URL + HttpUtils.GROUP_DOREPLYZAN;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("ILLUST_DELETE_ACTION")
	public void deleteIllComment(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Comment deletion is sent without legalCheck, unlike delDaily and delPost.
		String url = HttpUtils.BASE_URL + HttpUtils.ILLUST_DELETE_ACTION;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("COS_DELETE_ACTION")
	public void deleteCosComment(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Direct shape, no local checks.
		String url = HttpUtils.BASE_URL + HttpUtils.COS_DELETE_ACTION;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("DAILY_DELREPLY")
	public void deleteDailyComment(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Direct shape, no local checks.
		String url = HttpUtils.BASE_URL + HttpUtils.DAILY_DELREPLY;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("GROUP_DELREPLY")
	public void deleteGroupComment(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Direct shape, no local checks.
		String url = HttpUtils.BASE_URL + HttpUtils.GROUP_DELREPLY;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("DELNOVELREPLY")
	public void deleteNovelComment(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Direct shape, no local checks.
		String url = HttpUtils.BASE_URL + HttpUtils.DELNOVELREPLY;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("ZANINFO")
	public void zanList(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Uses the "uid" two-step path like the comment-list methods.
		String url = HttpUtils.BASE_URL + HttpUtils.ZANINFO;
		OnFirstStepSucc firstSucc = new OnFirstStepSucc(mContext, mQueue,
				onSuccess, errorProxy, "uid");

		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, firstSucc,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("FOCUESNOVELSET")
	public void focusNovelSet(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Direct shape, no local checks.
		String url = HttpUtils.BASE_URL + HttpUtils.FOCUESNOVELSET;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("SUBSCRIBE")
	public void subScribe(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Subscribing is sent with no local login check.
		String url = HttpUtils.BASE_URL + HttpUtils.SUBSCRIBE;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("UNSUBSCRIBE")
	public void unSubScribe(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Mirrors subScribe with a different endpoint.
		String url = HttpUtils.BASE_URL + HttpUtils.UNSUBSCRIBE;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("CIRCLENOVELSET")
	public void circleNovelSet(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Direct shape, no local checks.
		String url = HttpUtils.BASE_URL + HttpUtils.CIRCLENOVELSET;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	@RquestName("NOVELHOTWORKS")
	public void novelHotWorks(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Direct shape, no local checks.
		String url = HttpUtils.BASE_URL + HttpUtils.NOVELHOTWORKS;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}
	@RquestName("SETDETAIL")
	public void setDetail(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Direct shape, no local checks.
		String url = HttpUtils.BASE_URL + HttpUtils.SETDETAIL;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}
	@RquestName("CIRCLEHOTWORKS")
	public void circleHotWorks(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Direct shape, no local checks.
		String url = HttpUtils.BASE_URL + HttpUtils.CIRCLEHOTWORKS;
		StringRequestParam getFrontRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getFrontRequest);

	}

	/**
	 * 获取cos详情
	 */
	@RquestName("COS_DETAIL_ACTION")
	public static Boolean getCosDetailData(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		// Static, so it can also be called directly without getRquest; getMethods still lists it,
		// so dispatch by name works too.
		String url = HttpUtils.BASE_URL + HttpUtils.COS_DETAIL_ACTION;
		StringRequestParam getUserdataRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getUserdataRequest);
		// Returns true unconditionally once the request is queued; the value does not reflect the
		// server's answer, which comes later through the listener.
		return true;

	}

	/**
	 * 获取插画详情
	 */
	@RquestName("ILLUST_DETAIL_ACTION")
	public static Boolean getIllDetailData(Context mContext,
			RequestQueue mQueue, Listener<String> onSuccess,
			OnErrorProxy errorProxy, Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.ILLUST_DETAIL_ACTION;
		// Same static shape and constant true result as getCosDetailData.
		StringRequestParam getUserdataRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getUserdataRequest);
		return true;

	}

	/**
	 * 获取同人志详情
	 */
	@RquestName("DAILY_DETAIL")
	public static Boolean getDailyDetailData(Context mContext,
			RequestQueue mQueue, Listener<String> onSuccess,
			OnErrorProxy errorProxy, Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.DAILY_DETAIL;
		// Same static shape and constant true result.
		StringRequestParam getUserdataRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getUserdataRequest);
		return true;

	}

	@RquestName("GROUP_POSTDETAIL")
	public static Boolean getGroupDetailData(Context mContext,
			RequestQueue mQueue, Listener<String> onSuccess,
			OnErrorProxy errorProxy, Map<String, String> parms) {
		// Same static shape and constant true result.
		String url = HttpUtils.BASE_URL + HttpUtils.GROUP_POSTDETAIL;

		StringRequestParam getUserdataRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getUserdataRequest);
		return true;

	}

	@RquestName("NOVELDETAIL")
	public static Boolean getNovelDetailData(Context mContext,
			RequestQueue mQueue, Listener<String> onSuccess,
			OnErrorProxy errorProxy, Map<String, String> parms) {
		// Same static shape and constant true result.
		String url = HttpUtils.BASE_URL + HttpUtils.NOVELDETAIL;

		StringRequestParam getUserdataRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getUserdataRequest);
		return true;

	}

	/**
	 * 获取提醒消息
	 */
	@RquestName("NOTIFYDATA")
	public void getMessageData(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		// Uses ifLogin directly instead of legalCheck: when logged out it returns silently with no
		// toast, and it skips the network and token checks.
		if (UserDataHelper.ifLogin(mContext) == true) {
			String url = HttpUtils.BASE_URL + HttpUtils.NOTIFYDATA;
			StringRequestParam requestParam = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);

			mQueue.add(requestParam);

		}
	}

	/**
	 * 用户登出
	 */
	@RquestName("LOGOUT_ACTION")
	public void doLogOut(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		// Only sends the request; it does not clear any local user data itself.
		String url = HttpUtils.BASE_URL + HttpUtils.LOGOUT_ACTION;
		StringRequestParam getUserdataRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getUserdataRequest);

	}

	/**
	 * 团队详情
	 */
	@RquestName("GROUP_DETAIL")
	public void getTeamInfo(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		// Direct shape, no local checks.
		String url = HttpUtils.BASE_URL + HttpUtils.GROUP_DETAIL;
		StringRequestParam getUserdataRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getUserdataRequest);
	}

	/**
	 * 团队动态
	 */
	@RquestName("GROUP_LISTPOSTS")
	public void getGroupList(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		String url = HttpUtils.BASE_URL + HttpUtils.GROUP_LISTPOSTS;

		// Uses the "uid" two-step path like the comment lists.
		OnFirstStepSucc onFirstStepSucc = new OnFirstStepSucc(mContext, mQueue,
				onSuccess, errorProxy, "uid");
		StringRequestParam getUserdataRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms,
				onFirstStepSucc, errorProxy);
		mQueue.add(getUserdataRequest);
	}

	/**
	 * 删除同人志
	 */
	@RquestName("DAILY_DELPOST")
	public void delDaily(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		// Login-gated; a false check leaves the caller's callbacks uncalled.
		if (legalCheck(mContext, NEED_LOGIN)) {
			String url = HttpUtils.BASE_URL + HttpUtils.DAILY_DELPOST;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	/**
	 * 删除组内帖子
	 */
	@RquestName("GROUP_DELPOST")
	public void delPost(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		// Login-gated like delDaily.
		if (legalCheck(mContext, NEED_LOGIN)) {
			String url = HttpUtils.BASE_URL + HttpUtils.GROUP_DELPOST;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	@RquestName("COS_DOLIKE_ACTION")
	public void doLikeCoser(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		// Likes on works are login-gated, unlike the comment-like methods above.
		if (legalCheck(mContext, NEED_LOGIN)) {
			String url = HttpUtils.BASE_URL + HttpUtils.COS_DOLIKE_ACTION;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	@RquestName("ILLUST_DOLIKE_ACTION")
	public void doLikeIllust(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		if (legalCheck(mContext, NEED_LOGIN)) {
			// Login-gated like doLikeCoser.
			String url = HttpUtils.BASE_URL + HttpUtils.ILLUST_DOLIKE_ACTION;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	@RquestName("DAILY_DOLIKE")
	public void doLikeDaily(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		if (legalCheck(mContext, NEED_LOGIN)) {
			// Login-gated like doLikeCoser.
			String url = HttpUtils.BASE_URL + HttpUtils.DAILY_DOLIKE;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	@RquestName("GROUP_DOPOSTDING")
	public void doGroupPostIllust(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		if (legalCheck(mContext, NEED_LOGIN)) {
			// Login-gated like the other like methods.
			String url = HttpUtils.BASE_URL + HttpUtils.GROUP_DOPOSTDING;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	@RquestName("DONOVELZAN")
	public void doLikeNovel(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		if (legalCheck(mContext, NEED_LOGIN)) {
			// Login-gated like the other like methods.
			String url = HttpUtils.BASE_URL + HttpUtils.DONOVELZAN;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	@RquestName("ASK_DING")
	public void doLikeAsk(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		if (legalCheck(mContext, NEED_LOGIN)) {
			// Login-gated like the other like methods.
			String url = HttpUtils.BASE_URL + HttpUtils.ASK_DING;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	/**
	 * 插画取消赞
	 */
	@RquestName("UNDOILLUSTZAN")
	public void disLikeIllust(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {

		// Undoing a like uses the same NEED_LOGIN gate as giving one.
		if (legalCheck(mContext, NEED_LOGIN)) {
			String url = HttpUtils.BASE_URL + HttpUtils.UNDOILLUSTZAN;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	/**
	 * cos取消赞
	 */
	@RquestName("UNDOCOSERZAN")
	public void dislikeCos(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		if (legalCheck(mContext, NEED_LOGIN)) {
			// Same NEED_LOGIN gate as disLikeIllust.
			String url = HttpUtils.BASE_URL + HttpUtils.UNDOCOSERZAN;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	/**
	 * 同人志取消赞
	 */
	@RquestName("UNDODAILYZAN")
	public void disLikeDaily(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		if (legalCheck(mContext, NEED_LOGIN)) {
			// Same NEED_LOGIN gate as disLikeIllust.
			String url = HttpUtils.BASE_URL + HttpUtils.UNDODAILYZAN;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	/**
	 * 取消帖子赞
	 */
	@RquestName("UNDOPOSTZAN")
	public void disLikePost(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		if (legalCheck(mContext, NEED_LOGIN)) {
			// Same NEED_LOGIN gate as disLikeIllust.
			String url = HttpUtils.BASE_URL + HttpUtils.UNDOPOSTZAN;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	@RquestName("UNDONOVELZAN")
	public void disLikeNovel(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		if (legalCheck(mContext, NEED_LOGIN)) {
			// Same NEED_LOGIN gate as disLikeIllust.
			String url = HttpUtils.BASE_URL + HttpUtils.UNDONOVELZAN;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	@RquestName("UNDOASKZAN")
	public void disLikeAsk(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		if (legalCheck(mContext, NEED_LOGIN)) {
			// Same NEED_LOGIN gate as disLikeIllust.
			String url = HttpUtils.BASE_URL + HttpUtils.UNDOASKZAN;
			StringRequestParam getUserdataRequest = new StringRequestParam(
					com.android.volley.Request.Method.POST, url, parms,
					onSuccess, errorProxy);
			mQueue.add(getUserdataRequest);
		}
	}

	@RquestName("CIRCLETAG")
	public void circleTag(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		// Direct shape, no local checks.
		String url = HttpUtils.BASE_URL + HttpUtils.CIRCLETAG;
		StringRequestParam getUserdataRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getUserdataRequest);

	}
	@RquestName("TAGFOLLOW")
	public void doTagLike(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		// Following a tag is sent without legalCheck.
		String url = HttpUtils.BASE_URL + HttpUtils.TAGFOLLOW;
		StringRequestParam getUserdataRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getUserdataRequest);

	}
	@RquestName("STARTOPTIOIN")
	public void startOptions(Context mContext, RequestQueue mQueue,
			Listener<String> onSuccess, OnErrorProxy errorProxy,
			Map<String, String> parms) {
		// The lookup key for getRquest is the annotation text "STARTOPTIOIN", which callers must
		// pass as written; the endpoint comes from HttpUtils.STARTOPTIONS.
		String url = HttpUtils.BASE_URL + HttpUtils.STARTOPTIONS;
		StringRequestParam getUserdataRequest = new StringRequestParam(
				com.android.volley.Request.Method.POST, url, parms, onSuccess,
				errorProxy);
		mQueue.add(getUserdataRequest);

	}
}
