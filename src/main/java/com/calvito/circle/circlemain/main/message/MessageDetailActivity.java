/*
 * Shows one server-paged list of messages, whose kind (comments, reminders or serial updates)
 * comes from the intent extra "valueone". onCreate builds one shared response callback, reads that
 * kind and uses it to choose the title and the empty-view text, then requests page 1.
 * Pull-to-refresh restarts from page 1, and reaching the last row requests the next page. The
 * fields loading, pagenum and end_flag are shared by the request methods and the callback: loading
 * blocks a second request until getDataEnd clears it, and page 1 replaces mlist while later pages
 * append to it.
 */
package com.calvito.circle.circlemain.main.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.pagelayout.ProgressbarHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.login.LoginActivity;
import com.calvito.circle.utils.HttpUtils;

import de.greenrobot.daoexample.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageDetailActivity extends BaseActivity {

	/**
	 * Request code passed to startActivityForResult when the login screen is opened from the
	 * progress view.
	 */
	public static final int TAG = 9977;

	// 消息类型入口标志
	public static final int MESSAGE_TAG = 12;
	public static final int TIPS_TAG = 13;
	public static final int NOVEL_TAG = 14;

	// 消息类型标志
	private int messageType = MESSAGE_TAG;

	private TextView tvDescOne;
	private TextView tvDescTwo;

	private PullToRefreshListView mRefreshLv;
	private ListView mContentLv;

	private View mActionBarView;
	private ActionbarHelper mActionbarHelper;

	private View mProgressbarView;
	private ProgressbarHelper mProgressbarHelper;

	/**
	 * Set when a request is issued and cleared only in getDataEnd; both initData and
	 * getLastDataTask do nothing while it is true.
	 */
	private boolean loading = false;
	/**
	 * Set by getDataEmpty and cleared by initData; while true, reaching the last row only hides
	 * the footer instead of requesting a page.
	 */
	private boolean end_flag = false;
	/**
	 * 1-based page number sent as "p"; frontDataSuccess clears the list only when this is 1.
	 */
	private int pagenum = 1;
	private IDataCallBack iDataCallBack;
	private MessageListviewAdapter mAdapter;
	/**
	 * Backing list handed to the adapter once and then changed in place, so notifyDataSetChanged
	 * is enough to show new rows.
	 */
	private List<Message> mlist = new ArrayList<Message>();

	/**
	 * Builds the single callback passed to all three request methods; onCreate runs it before
	 * initData so the first request never gets a null callback.
	 */
	private void OnDataCallBack() {
		iDataCallBack = new IDataCallBack() {

			@Override
			public void getDataSucc(String url, String data) {
				// createMessage returns an empty list if parsing fails, so a malformed body still
				// reaches frontDataSuccess and counts as success; on page 1 that empties the list.
				List<Message> resultList = MessageFactory.createMessage(data);
				frontDataSuccess(resultList);
			}

			@Override
			public void getDataErrorCode(String url, int errorCode, String content) {
				// Undoes the increment made in onLastItemVisible so the next scroll asks for the
				// same page again, e.g. a failed page 3 leaves pagenum at 2 and the next scroll
				// raises it back to 3.
				if (pagenum > 1) {
					pagenum--;
				}
				// Only error code 4000 shows the login prompt. Any other error code shows the
				// failure view.
				if (errorCode == MyConstants.NEED_LOGIN) {
					mProgressbarHelper.onNeedLogin(getString(R.string.loginfirst));
				} else {
					mProgressbarHelper.onFailed();
				}
			}

			@Override
			public void getDataEmpty(String url) {

				mRefreshLv.mFooterLoadingView.setVisibility(View.GONE);
				end_flag = true;
				// An empty first page shows the empty-state view; an empty later page keeps the
				// rows already shown and only shows a toast.
				if (pagenum == 1) {
					mProgressbarHelper.onNodataIngnoreState();
				} else {
					MyToast.show(MessageDetailActivity.this, getString(R.string.has_reach_bottom));
				}
			}

			@Override
			public void getDataError(String url) {
				if (pagenum > 1) {
					pagenum--;
				}
				mProgressbarHelper.onFailed();
			}

			@Override
			public void getDataEnd(String url) {
				// Until this runs, refresh and paging requests are ignored; it also stops the
				// pull-to-refresh animation.
				loading = false;
				mRefreshLv.onRefreshComplete();
			}
		};

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_fragment_layout);
		OnDataCallBack();
		// Must run before initProgressbar and initActionbar, since both switch on messageType.
		initArgs();
		initProgressbar();
		initActionbar();
		initUi();
		initAction();
		initData();
	}

	@Override
	protected void initActionbar() {
		mActionBarView = findViewById(R.id.base_action_bar);
		mActionbarHelper = new ActionbarHelper(this, mActionBarView, false);
		// Unknown kinds fall back to the comment title, just as initData falls back to
		// getMessageAction.
		switch (messageType) {
		case MESSAGE_TAG:
			mActionbarHelper.setTitle(getString(R.string.comment));
			break;
		case TIPS_TAG:
			mActionbarHelper.setTitle(getString(R.string.remind));
			break;
		case NOVEL_TAG:
			mActionbarHelper.setTitle(getString(R.string.order_serialize));
			break;
		default:
			mActionbarHelper.setTitle(getString(R.string.comment));
			break;
		}
	}

	@Override
	protected void initArgs() {
		// Without the extra, the screen behaves as the comment list.
		messageType = getIntent().getIntExtra("valueone", MESSAGE_TAG);
	}

	@Override
	protected void initProgressbar() {
		mProgressbarView = findViewById(R.id.base_progressbar);
		mProgressbarHelper = new ProgressbarHelper(mProgressbarView);
		tvDescOne = (TextView) findViewById(R.id.tv_desc_one);
		tvDescTwo = (TextView) findViewById(R.id.tv_desc_two);
		findViewById(R.id.iv_empty_pic_two).setVisibility(View.GONE);
		// NOVEL_TAG has no case here, so serial updates get the same empty-state text as comments.
		switch (messageType) {
		case MESSAGE_TAG:
			tvDescOne.setText(getString(R.string.notify_notyet));
			tvDescTwo.setText(getString(R.string.friend_join_in));
			break;
		case TIPS_TAG:
			tvDescOne.setText(getString(R.string.message_notyet));
			tvDescTwo.setText(getString(R.string.quick_replay_friend));
			break;
		default:
			tvDescOne.setText(getString(R.string.notify_notyet));
			tvDescTwo.setText(getString(R.string.friend_join_in));
			break;
		}

		mProgressbarHelper.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {
			@Override
			public void onActionClick(int id) {
				// The login views open LoginActivity; any other action clicked in the progress
				// view shows loading again and restarts from page 1.
				switch (id) {
				case R.id.progressbar_needlog_layout:
				case R.id.progressbar_needlog_tv:
					Intent intent = new Intent();
					intent.setClass(MessageDetailActivity.this, LoginActivity.class);
					overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
					startActivityForResult(intent, TAG);
					break;
				default:
					mProgressbarHelper.onLoading();
					initData();
					break;
				}
			}
		});

		// The loading state stays until the first response switches it to success, empty or
		// failure.
		mProgressbarHelper.onLoading();
	}

	@Override
	protected void initUi() {
		mRefreshLv = (PullToRefreshListView) findViewById(R.id.message_message_list);
		// The inner ListView is the one that receives the adapter in frontDataSuccess.
		mContentLv = mRefreshLv.getRefreshableView();
	}

	@Override
	protected void initAction() {
		mRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// If a request is already in flight, initData does nothing and the refresh
				// animation stops when that request's getDataEnd runs.
				initData();
			}
		});

		mRefreshLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// pagenum is raised only when no request is in flight, so no page is skipped.
				if (!end_flag) {
					if (!loading) {
						pagenum++;
						getLastDataTask();
					}
				} else {
					// Once the end has been reached, scrolling to the bottom only hides the footer
					// spinner again.
					mRefreshLv.mFooterLoadingView.setVisibility(View.GONE);
				}

			}
		});
	}

	@Override
	protected void initData() {
		// The page and end flag are reset only when a new load starts, so a pending response
		// keeps the page it was requested for.
		if (!loading) {
			pagenum = 1;
			end_flag = false;
			loading = true;
			switch (messageType) {
			case MESSAGE_TAG:
				getMessageAction();
				break;
			case TIPS_TAG:
				getMessageTipsData();
				break;
			case NOVEL_TAG:
				getNovelIndexData();
				break;
			default:
				getMessageAction();
				break;
			}
		}
	}

	/**
	 * Requests the page already set in pagenum without resetting it, unlike initData;
	 * onLastItemVisible raises pagenum before calling this.
	 */
	private void getLastDataTask() {
		if (!loading) {
			loading = true;
			switch (messageType) {
			case MESSAGE_TAG:
				getMessageAction();
				break;
			case TIPS_TAG:
				getMessageTipsData();
				break;
			case NOVEL_TAG:
				getNovelIndexData();
				break;
			default:
				getMessageAction();
				break;
			}
		}
	}

	/**
	 * The adapter is created on the first success and only notified after that; e.g. page 1 with
	 * 10 rows and then page 2 with 10 rows leaves mlist with 20.
	 */
	public void frontDataSuccess(List<Message> templist) {
		if (pagenum == 1) {
			mlist.clear();
		}
		mlist.addAll(templist);
		if (mAdapter == null) {
			mAdapter = new MessageListviewAdapter(this, mlist);
			mContentLv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// Switches the progress view to its success state even when the page added no rows.
		mProgressbarHelper.onSuccess();
	}

	/**
	 * Sends the login token and page number; the map made on the line above is replaced by what
	 * HttpUtils.getData returns, and the last argument tags the request.
	 */
	private void getMessageAction() {
		String url = HttpUtils.MESSAGE_ACTION;
		Map<String, String> map = new HashMap<String, String>();
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("token", UserDataHelper.getInstance(this).getToken()));
		paramsList.add(new BasicNameValuePair("p", "" + pagenum));
		map = HttpUtils.getData(paramsList);
		DataProcessCenter dataProcessCenter = new DataProcessCenter(iDataCallBack, url, map, this, "MESSAGE_ACTION");
		dataProcessCenter.requestData();
	}

	/**
	 * Same request shape as getMessageAction, differing only in URL and tag.
	 */
	public void getMessageTipsData() {
		String url = HttpUtils.MESSAGE_TIPS;
		Map<String, String> map = new HashMap<String, String>();
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("token", UserDataHelper.getInstance(this).getToken()));
		paramsList.add(new BasicNameValuePair("p", "" + pagenum));
		map = HttpUtils.getData(paramsList);
		DataProcessCenter dataProcessCenter = new DataProcessCenter(iDataCallBack, url, map, this, "MESSAGE_TIPS");
		dataProcessCenter.requestData();
	}

	/**
	 * Same request shape as getMessageAction, differing only in URL and tag.
	 */
	public void getNovelIndexData() {
		String url = HttpUtils.MESSAGENOVEL;
		Map<String, String> map = new HashMap<String, String>();
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("token", UserDataHelper.getInstance(this).getToken()));
		paramsList.add(new BasicNameValuePair("p", "" + pagenum));
		map = HttpUtils.getData(paramsList);
		DataProcessCenter dataProcessCenter = new DataProcessCenter(iDataCallBack, url, map, this, "MESSAGENOVEL");
		dataProcessCenter.requestData();
	}
}
