/*
 * Loads one category of liked items page by page and shows them through ZanListAdapter in a
 * pull-to-refresh list. The "sub" argument picks the category; onCreateView builds the network
 * callback, loading helper, views and listeners, then requests page 1. Pull-to-refresh resets page
 * to 1, reaching the last item asks for the next page, and the callback merges each result into
 * the shared list. The fields page, loading, hasMore and pageFailed are shared by the listeners
 * and the callback, and together decide whether a request is sent and for which page.
 */
package com.calvito.circle.circlemain.zanlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseFragment;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.pagelayout.LoadingHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.ZanListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ZanListFragment extends BaseFragment {

	private PullToRefreshListView mRefreshGv;
	private ListView mContentGv;
	private ZanListAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so it is changed in place and passed back
	 * through setData.
	 */
	private List<ZanListItem> list = new ArrayList<>();
	private String sub = "coser";
	/**
	 * One-based page number sent as "p"; page 1 also means the result replaces the list instead of
	 * appending to it.
	 */
	private int page = 1;
	private IDataCallBack iDataCallBack;
	/**
	 * True from initData until getDataEnd, which blocks a second refresh or next-page request in
	 * between.
	 */
	private boolean loading = false;
	/**
	 * Cleared by an empty response, after which reaching the last item only hides the footer;
	 * pull-to-refresh and the retry action set it back.
	 */
	private boolean hasMore = true;
	/** Set when the last request failed, so the next scroll requests the same page again. */
	private boolean pageFailed = false;

	private void dataCallBack() {
		iDataCallBack = new IDataCallBack() {

			@Override
			public void getDataSucc(String url, String data) {
				Gson gson = new Gson();
				// The body is parsed as a JSON array of ZanListItem.
				List<ZanListItem> tempList = gson.fromJson(data, new TypeToken<List<ZanListItem>>() {
				}.getType());
				processFinalData(tempList);
			}

			@Override
			public void getDataErrorCode(String url, int errorCode, String content) {
				pageFailed = true;
				mProgressbarHelper.onFailed();
			}

			@Override
			public void getDataEmpty(String url) {
				mRefreshGv.mFooterLoadingView.setVisibility(View.GONE);
				// An empty first page shows the no-data state; an empty later page means the end
				// was reached, and the toast appears only while the fragment is attached, because
				// getActivity and getString need that.
				if (page == 1) {
					mProgressbarHelper.onNodata("", true);
				} else {
					if (isAdded()) {
						MyToast.show(getActivity(), getString(R.string.has_reach_bottom));
					}
					mProgressbarHelper.onSuccess();
				}
				hasMore = false;
				mRefreshGv.onRefreshComplete();
			}

			@Override
			public void getDataError(String url) {
				pageFailed = true;
				mProgressbarHelper.onFailed();
			}

			@Override
			public void getDataEnd(String url) {
				loading = false;
				mRefreshGv.onRefreshComplete();

			}
		};
	}

	private LoadingHelper mProgressbarHelper;
	private View mProgressbarView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.zanlist_layout, container, false);
		// The callback and the progress helper must exist before initData sends the first request,
		// since the callback's methods use mProgressbarHelper and mRefreshGv.
		dataCallBack();
		initProgressbar(rootView);
		initArgs();
		initUi(rootView);
		initAction();
		initData();
		return rootView;
	}

	@Override
	protected void initArgs() {
		// Requires the creator to set an arguments bundle, as ZanListActivity does; the "coser"
		// initial value is replaced here in every case.
		sub = getArguments().getString("sub");
	}

	@Override
	protected void initProgressbar(View rootview) {
		mProgressbarView = rootview.findViewById(R.id.base_progressbar);
		mProgressbarHelper = new LoadingHelper(rootview);
		mProgressbarHelper.setActionCallbacks(new LoadingHelper.OnProgressCallbacks() {

			@Override
			public void onActionClick(int id) {
				// The retry reloads the current page, not page 1, because page is left as it was.
				mProgressbarHelper.onLoading();
				hasMore = true;
				initData();
			}
		});
		mProgressbarHelper.onLoading();
	}

	@Override
	protected void initUi(View rootview) {
		mRefreshGv = (PullToRefreshListView) rootview.findViewById(R.id.grid_header_gridview_ptrhgv);
		mContentGv = mRefreshGv.getRefreshableView();
		// The adapter outlives a recreated view, so it is reattached to the new list view at once
		// instead of waiting for fresh data.
		if (adapter != null) {
			mRefreshGv.setAdapter(adapter);
		}
	}

	@Override
	protected void initAction() {
		mRefreshGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!loading) {
					page = 1;
					hasMore = true;
					initData();
				}
			}
		});
		mRefreshGv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (hasMore) {
					if (!loading) {
						// Page advances before the request unless the last one failed, and the
						// page value is reused by processFinalData to decide whether to clear.
						if (!pageFailed) {
							page++;
						}
						initData();
					}
				} else {
					mRefreshGv.mFooterLoadingView.setVisibility(View.GONE);
				}

			}
		});
	}

	@Override
	protected void initData() {
		loading = true;
		// Reset at the start of each request so only this request's failure counts; if page 3
		// fails, pageFailed becomes true, and the next last-item event skips the increment and
		// asks for page 3 again.
		pageFailed = false;
		String url = HttpUtils.ZANINFO;
		List<NameValuePair> paramsList = new ArrayList<>();
		paramsList.add(new BasicNameValuePair("token", UserDataHelper.getInstance(getActivity()).getToken()));
		paramsList.add(new BasicNameValuePair("sub", sub));
		paramsList.add(new BasicNameValuePair("p", page + ""));
		// Ten items per page fill up to four adapter rows, since 10 / 3 rounds up to 4.
		paramsList.add(new BasicNameValuePair("limit", "10"));
		HashMap<String, String> params = HttpUtils.getData(paramsList);
		DataProcessCenter dataProcessCenter = new DataProcessCenter(iDataCallBack, url, params, getActivity(), "ZANINFO");
		dataProcessCenter.requestData();
	}

	private void processFinalData(List<ZanListItem> templist) {
		// Page 1 results replace the list, so a pull-to-refresh does not duplicate items; later
		// pages append.
		if (page == 1) {
			list.clear();
		}
		list.addAll(templist);
		// The first result creates the adapter over list; each later one only refreshes it.
		if (adapter == null) {
			adapter = new ZanListAdapter(getActivity(), list);
			mRefreshGv.setAdapter(adapter);
		} else {
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
		mProgressbarHelper.onSuccess();
	}

}
