/*
 * Shows three notification counters (comments, reminders and serial updates) as badges on a
 * pull-to-refresh page. onCreateView builds the network callback first, then the progress bar, the
 * views and the refresh listener. initData posts the user's token, when logged in, to the
 * notice-count endpoint through DataProcessCenter. The callback parses the JSON into a
 * NotificationCount, updates the badges and the shared FlagUtils flags, and asks MainActivity to
 * recheck its update status. Requests run on each resume, on pull-to-refresh and on the progress
 * bar's retry action, and through refreshSelectedFragment only once the first request has ended.
 */
package com.calvito.circle.circlemain.main.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseFragment;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.pagelayout.ProgressbarHelper;
import com.calvito.circle.base.timelinedatacenter.FlagUtils;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshScrollView;
import com.calvito.circle.circlemain.main.MainActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.gotoUtil;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.NotificationCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageInfoFragment extends BaseFragment implements View.OnClickListener {

	private PullToRefreshScrollView refreshView;
	private View mProgressbarView;
	private ProgressbarHelper mProgressbarHelper;
	private IDataCallBack iDataCallBack;
	/**
	 * Holds the most recently parsed counts. It is replaced on each successful response and read
	 * by processNotificationData.
	 */
	private NotificationCount notificationCount;
	private TextView tvCommentNumCount;
	private TextView tvRemindNumCount;
	private TextView tvSerializeNumCount;
	/**
	 * Set when a request ends, whether it succeeded or failed. refreshSelectedFragment ignores
	 * calls until then.
	 */
	private boolean is_init = false;


	/**
	 * Must run before initData, because DataProcessCenter receives iDataCallBack when it is built.
	 * That is why onCreateView calls this first.
	 */
	private void onDataCallBack() {
		iDataCallBack = new IDataCallBack() {

			@Override
			public void getDataSucc(String whichFragmnet, String response) {
				Gson gson = new Gson();
				// Parsing has to come first, because processNotificationData reads the fields of
				// this object.
				notificationCount = gson.fromJson(response, NotificationCount.class);
				processNotificationData();
				((MainActivity)getActivity()).checkUpdateStatus();
				mProgressbarHelper.onSuccess();
			}

			@Override
			public void getDataErrorCode(String whichFragmnet, int code,
					String message) {
				// An error code, an empty result and a plain error all leave the progress bar in
				// its failed state, where its action click retries initData.
				mProgressbarHelper.onFailed();
			}

			@Override
			public void getDataEmpty(String whichFragmnet) {
				mProgressbarHelper.onFailed();
			}

			@Override
			public void getDataError(String whichFragmnet) {
				mProgressbarHelper.onFailed();
			}

			@Override
			public void getDataEnd(String whichFragmnet) {
				// Stops the pull-to-refresh animation and marks the fragment initialised, so later
				// refreshSelectedFragment calls reach the server.
				refreshView.onRefreshComplete();
				is_init = true;
			}

		};
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.messageinfo_layout,
				container, false);
		onDataCallBack();
		initProgressbar(rootView);
		initUi(rootView);
		initAction();
		return rootView;
	}

	@Override
	public void selfUpdateData() {
		// Does nothing if called before initUi has found the refresh view.
		if (refreshView != null) {
			refreshView.setRefreshing();
		}
	}
	@Override
	protected void initProgressbar(View rootview) {
		mProgressbarView = rootview.findViewById(R.id.base_progressbar);
		mProgressbarHelper = new ProgressbarHelper(mProgressbarView);
		mProgressbarHelper
				.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {

					@Override
					public void onActionClick(int id) {
						// A retry from the failed state shows loading again before it re-requests.
						mProgressbarHelper.onLoading();
						initData();
					}
				});
		// The page starts in the loading state and stays there until a callback reports success or
		// failure.
		mProgressbarHelper.onLoading();
	}
	@Override
	protected void initUi(View rootview) {
		rootview.findViewById(R.id.rl_comment).setOnClickListener(this);
		rootview.findViewById(R.id.rl_remind).setOnClickListener(this);
		rootview.findViewById(R.id.rl_serialize).setOnClickListener(this);
		refreshView = (PullToRefreshScrollView) rootview
				.findViewById(R.id.refreshview);
		tvCommentNumCount = (TextView) rootview.findViewById(R.id.tv_commentnum_count);
		tvRemindNumCount = (TextView) rootview.findViewById(R.id.tv_remindnum_count);
		tvSerializeNumCount = (TextView) rootview.findViewById(R.id.tv_serializenum_count);
	}


	@Override
	protected void initAction() {
		refreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						initData();
					}
				});
	}


	@Override
	protected void initData() {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		// Anonymous users send the request without a token parameter.
		if (UserDataHelper.ifLogin(getActivity())) {
			paramsList.add(new BasicNameValuePair("token",
					UserDataHelper.getInstance(getActivity()).getToken()));
		}
		HashMap<String, String> params = HttpUtils.getData(paramsList);
		String url= HttpUtils.BASE_URL+HttpUtils.NOTICECOUNT;
		String name="NOTICECOUNT";
		DataProcessCenter dataProcessCenter = new DataProcessCenter(
				iDataCallBack, url,params, getActivity(),name);
		dataProcessCenter.requestData();
	}
	
	/**
	 * Each count arrives as a string. Exactly "0" hides that badge and clears its FlagUtils flag;
	 * any other value, including a missing one, is shown as the badge text and sets the flag.
	 * Example: notify "3" makes the comment badge visible with "3" and sets ifNotifyUpdate to
	 * true, while remind "0" hides the remind badge.
	 */
	private void processNotificationData(){
		if("0".equals(notificationCount.getNotify())){
			tvCommentNumCount.setVisibility(View.INVISIBLE);
			FlagUtils.ifNotifyUpdate = false;
		}else{
			tvCommentNumCount.setVisibility(View.VISIBLE);
			tvCommentNumCount.setText(notificationCount.getNotify());
			FlagUtils.ifNotifyUpdate = true;
		}
		if("0".equals(notificationCount.getRemind())){
			tvRemindNumCount.setVisibility(View.INVISIBLE);
			FlagUtils.ifRemindUpdate = false;
		}else{
			tvRemindNumCount.setVisibility(View.VISIBLE);
			tvRemindNumCount.setText(notificationCount.getRemind());
			FlagUtils.ifRemindUpdate = true;
		}
		if("0".equals(notificationCount.getNovel_update())){
			tvSerializeNumCount.setVisibility(View.INVISIBLE);
			FlagUtils.ifSerializeUpdate = false;
		}else{
			tvSerializeNumCount.setVisibility(View.VISIBLE);
			tvSerializeNumCount.setText(notificationCount.getNovel_update());	
			FlagUtils.ifSerializeUpdate = true;
		}
	}
	

	// the number passed on selects the message list shown by MessageDetailActivity
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_comment:
		     gotoUtil.gotoAct(getActivity(), MessageDetailActivity.class, 12);
			break;
		case R.id.rl_remind:
		     gotoUtil.gotoAct(getActivity(), MessageDetailActivity.class, 13);
			break;
		case R.id.rl_serialize:
		     gotoUtil.gotoAct(getActivity(), MessageDetailActivity.class, 14);
			break;
		}
	}


	/**
	 * Refetches the counts only after the first request has ended, so early calls from outside are
	 * dropped rather than starting a second request.
	 */
	public void refreshSelectedFragment() {
		if(is_init){
		   initData();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each resume, so the counts are fetched again after returning from
		// MessageDetailActivity.
		initData();
	}


}
