/*
 * Shows a paged list of groups loaded from the server, with pull-to-refresh, loading more when the
 * last item is reached, a header with the total count, and a footer that opens group creation.
 * initData requests the current page of 20 through DataProcessCenter. The callback from
 * OnDataCallBack parses the JSON, and renderGroup replaces or extends glist, which GroupAdapter
 * shares. The page counter and the loading, end_flag and pageFailed flags are shared by the
 * refresh, scroll, broadcast and callback paths. Login and logout broadcasts reset to page 1 and
 * reload.
 */
package com.calvito.circle.circlemain.main.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseFragment;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.pagelayout.ProgressbarHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.teamdetail.AddGroupActivity;
import com.calvito.circle.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.GroupWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GroupFragment extends BaseFragment implements View.OnClickListener {
	private IDataCallBack iDataCallBack;
	/**
	 * One-based page number sent as "p"; reset to 1 by pull-to-refresh and by the broadcast
	 * receiver.
	 */
	private int page = 1;
	/**
	 * True from initData until getDataEnd, so refresh and scroll do not start a second request
	 * meanwhile.
	 */
	private boolean loading = false;
	/**
	 * Set once the end footer has been added; stops further paging until a refresh clears it.
	 */
	private boolean end_flag = false;
	/** Set when the last request failed, so the next scroll requests the same page again. */
	private boolean pageFailed = false;
	private GroupAdapter mAdapter;
	private ListView mListView;
	/**
	 * Handed to GroupAdapter by reference, so it is cleared and appended to but never reassigned.
	 */
	private List<GroupWork> glist = new ArrayList<GroupWork>();
	private View llFooter;
	private View footer;
	private TextView group_num;
	private PullToRefreshListView refreshListView;
	private MessageLoginSucc messageLoginSucc;
	private ProgressbarHelper mProgressbarHelper;
	private View mProgressbarView;

	/**
	 * Must run before the first initData, which passes iDataCallBack to the request.
	 */
	private void OnDataCallBack() {

		iDataCallBack = new IDataCallBack() {

			@Override
			public void getDataSucc(String url, String data) {
				Gson gson = new Gson();
				try {
					JSONObject result = new JSONObject(data);
					// Both keys are required; a missing key throws JSONException, and a Gson parse
					// failure is caught the same way, so either shows the failed state.
					String list = result.getString("group_data");
					String count = result.getString("count");
					group_num.setText(count);

					List<GroupWork> templist = gson.fromJson(list, new TypeToken<List<GroupWork>>() {
					}.getType());
					renderGroup(templist);

				} catch (Exception e) {
					mProgressbarHelper.onFailed();
				}
			}

			@Override
			public void getDataErrorCode(String url, int error_code, String error) {
				pageFailed = true;
				mProgressbarHelper.onFailed();
			}

			@Override
			public void getDataEmpty(String jsonData) {
				// An empty first page is shown as a failure. An empty later page means the end was
				// reached: a toast appears and the end footer is added.
				if (page == 1) {
					mProgressbarHelper.onFailed();
				} else {
					// getString and getActivity need the fragment to be attached.
					if (isAdded()) {
						MyToast.show(getActivity(), getString(R.string.has_reach_bottom));
						// The footer is added only while the list has exactly one footer view.
						// After it is added the count is no longer one, so it is not added again.
						if (mListView.getFooterViewsCount() == 1) {
							llFooter = footer.findViewById(R.id.ll_footerview);
							llFooter.setOnClickListener(GroupFragment.this);
							llFooter.setVisibility(View.VISIBLE);
							mListView.addFooterView(footer);
							end_flag = true;
						}
					}
				}
			}

			@Override
			public void getDataError(String error) {
				pageFailed = true;
				mProgressbarHelper.onFailed();
			}

			@Override
			public void getDataEnd(String url) {
				// Clears the busy flag and stops the refresh indicator so the next refresh or
				// scroll can send a request.
				loading = false;
				refreshListView.onRefreshComplete();
			}
		};
	}

	public ListView getmListView() {
		return mListView;
	}

	/**
	 * Login and logout both go to the same receiver. It is registered here from onCreateView and
	 * unregistered in onDestroyView, so each view lifetime gets one registration.
	 */
	private void register() {
		messageLoginSucc = new MessageLoginSucc();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.circle.logoutsucc");
		intentFilter.addAction("com.circle.loginsucc");
		getActivity().registerReceiver(messageLoginSucc, intentFilter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(messageLoginSucc);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewroot = inflater.inflate(R.layout.circle_group_list, null);
		OnDataCallBack();
		register();
		initProgressbar(viewroot);
		initUi(viewroot);
		initAction();
		initData();

		return viewroot;
	}

	@Override
	protected void initAction() {
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh during a running request is ignored. Otherwise it drops the end footer
				// and restarts from page 1; renderGroup then clears glist.
				if (!loading) {
					mListView.removeFooterView(footer);
					loading = true;
					end_flag = false;
					page = 1;
					initData();// 刷新
				}

			}
		});

		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page advances only if the last request did not fail. For example, if page 3
				// failed, the next scroll requests page 3 again rather than page 4.
				if (!end_flag) {
					if (!loading) {
						if (!pageFailed) {
							page++;
						}
						initData();
					}
				} else {
					// 没有更多内容了,显示没更多
					refreshListView.mFooterLoadingView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void initUi(View rootview) {
		refreshListView = (PullToRefreshListView) rootview.findViewById(R.id.listView);
		mListView = refreshListView.getRefreshableView();
		rootview.findViewById(R.id.iv_create_group).setOnClickListener(this);
		View head = View.inflate(getActivity(), R.layout.circle_group_head, null);
		group_num = (TextView) head.findViewById(R.id.tv_groupnum);
		mListView.addHeaderView(head);
		// Inflated here but only added to the list once the last page is detected.
		footer = View.inflate(getActivity(), R.layout.hotworks_footerview, null);

	}

	@Override
	protected void initProgressbar(View mRootView) {
		mProgressbarView = mRootView.findViewById(R.id.base_progressbar);
		mProgressbarHelper = new ProgressbarHelper(mProgressbarView);
		mProgressbarHelper.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {

			@Override
			public void onActionClick(int pos) {
				initData();
			}
		});
		// Starts in the loading state; a tap on the helper's action re-requests the current page.
		mProgressbarHelper.onLoading();
	}

	@Override
	protected void initData() {
		// Marks the fragment busy and clears the failure flag before sending; the error callbacks
		// set the flag again if this request fails.
		loading = true;
		pageFailed = false;
		String url = HttpUtils.HOTWORK_GROUP_ACTION;
		Map<String, String> map = new HashMap<String, String>();
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		// The page size of 20 sent here is the same threshold renderGroup uses to detect a short
		// final page.
		paramsList.add(new BasicNameValuePair("id", "3789"));
		paramsList.add(new BasicNameValuePair("p", page + ""));
		paramsList.add(new BasicNameValuePair("limit", 20 + ""));
		map = HttpUtils.getData(paramsList);
		DataProcessCenter processCenter = new DataProcessCenter(iDataCallBack, url, map, getActivity(),
				"HOTWORK_GROUP_ACTION");
		processCenter.requestData();

	}

	private void renderGroup(List<GroupWork> templist) {

		// Page 1 replaces the content. A first page shorter than 20 means there are no more pages,
		// so the end footer is added at once; 12 results, for example, end paging.
		if (page == 1) {
			glist.clear();
			if (templist.size() < 20 && mListView.getFooterViewsCount() == 1) {
				footer = View.inflate(getActivity(), R.layout.hotworks_footerview, null);
				llFooter = footer.findViewById(R.id.ll_footerview);
				llFooter.setOnClickListener(this);
				llFooter.setVisibility(View.VISIBLE);
				mListView.addFooterView(footer);
				end_flag = true;
			}
		}
		glist.addAll(templist);
		// The adapter is created only once an activity is available. Later pages reuse it,
		// reattach it if the list has none, and notify it of the changes in glist.
		if (mAdapter == null && getActivity() != null) {
			mAdapter = new GroupAdapter(glist, getActivity());
			mListView.setAdapter(mAdapter);
		} else if (mAdapter != null) {
			if (mListView.getAdapter() == null) {
				mListView.setAdapter(mAdapter);
			}
			mAdapter.notifyDataSetChanged();
		}
		mProgressbarHelper.onSuccess();
	}

	@Override
	public void onClick(View view) {
		// The create button and the end footer both open AddGroupActivity, and only when
		// judgeLogin returns true.
		Intent intent = new Intent(getActivity(), AddGroupActivity.class);
		intent.putExtra("valueone", "剑侠情缘网络版叁");
		switch (view.getId()) {
		case R.id.iv_create_group:
		case R.id.ll_footerview:
			boolean is = judgeLogin();
			if (is) {
				startActivity(intent);
			}
			break;
		}

	}

	/**
	 * Resets paging like a pull-to-refresh but skips the loading check, so it can start a request
	 * while another is running.
	 */
	private class MessageLoginSucc extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mListView.removeFooterView(footer);
			loading = true;
			end_flag = false;
			page = 1;
			initData();
		}

	}

	@Override
	public void selfUpdateData() {
		// Delegates to the pull-to-refresh view's header refresh.
		refreshListView.setHeadRefresh();
	}

}
