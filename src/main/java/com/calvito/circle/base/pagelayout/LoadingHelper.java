/*
 * Switches a page between loading, failed, empty and content display by toggling three overlay
 * views and records the current mode in stateNumber. The failure and no-data calls change
 * visibility only when the recorded state is PROGRESS_STATE_LOADING; otherwise they update the
 * state alone. Because of this, a request usually calls onLoading first and then one of onFailed,
 * onNodata or onSuccess. Clicks on the failed or empty views reach an OnProgressCallbacks listener
 * as the clicked view's id.
 */
package com.calvito.circle.base.pagelayout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;

public class LoadingHelper implements View.OnClickListener {

	public static interface OnProgressCallbacks {

		void onActionClick(int actionId);
	}

	/** 网络请求成功状态 */
	public static final int PROGRESS_STATE_SUCCESS = 1001;
	/** 网络请求失败状态 */
	public static final int PROGRESS_STATE_FAILED = 1002;
	/** 正在请求过程中状态 */
	public static final int PROGRESS_STATE_LOADING = 1003;
	/** 数据为空状态 */
	public static final int PROGRESS_STATE_NODATA = 1004;

	private OnProgressCallbacks mCallbacks;

	private TextView mFailedTv;

	private TextView mLoadingTv;
	

	private LinearLayout mLoadingLayout;
	private LinearLayout mFailedLayout;

	private RelativeLayout rlEmptyView;

	/**
	 * Starting at SUCCESS means failure or no-data calls made before any loading call record the
	 * state but leave all layouts as they are.
	 */
	private int stateNumber = PROGRESS_STATE_SUCCESS;

	/**
	 * The failed, loading and empty views are all found by id under one root, and any missing id
	 * fails at the listener setup below.
	 */
	public LoadingHelper(View view) {
		mLoadingLayout = (LinearLayout) view
				.findViewById(R.id.progressbar_loading_layout);
		mFailedLayout = (LinearLayout) view
				.findViewById(R.id.progressbar_failed_layout);
		mFailedTv = (TextView) view.findViewById(R.id.progressbar_failed_tv);
		mLoadingTv = (TextView) view.findViewById(R.id.progressbar_loading_tv);
		rlEmptyView = (RelativeLayout) view.findViewById(R.id.rl_empty_view);
		mFailedLayout.setOnClickListener(this);
		mFailedTv.setOnClickListener(this);
		rlEmptyView.setOnClickListener(this);
	}

	public LoadingHelper (View loadingrView, View emptyView) {
		mLoadingLayout = (LinearLayout) loadingrView
				.findViewById(R.id.progressbar_loading_layout);
		mFailedLayout = (LinearLayout) loadingrView
				.findViewById(R.id.progressbar_failed_layout);
		mFailedTv = (TextView) loadingrView.findViewById(R.id.progressbar_failed_tv);
		mLoadingTv = (TextView) loadingrView.findViewById(R.id.progressbar_loading_tv);
		// The supplied empty view must be a RelativeLayout, or this cast throws.
		rlEmptyView = (RelativeLayout)emptyView;
		mFailedLayout.setOnClickListener(this);
		mFailedTv.setOnClickListener(this);
		// 外部传入的空视图不按id过滤，点击直接回调
		rlEmptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callAction(v.getId());
			}
		});
	}

	public void onFailed() {
		// After onLoading, this hides the loading and empty views and shows the failed view. If
		// the state was SUCCESS, only stateNumber changes.
		if (getState() != LoadingHelper.PROGRESS_STATE_LOADING) {
			stateNumber = LoadingHelper.PROGRESS_STATE_FAILED;
		} else {
			stateNumber = LoadingHelper.PROGRESS_STATE_FAILED;
			mLoadingLayout.setVisibility(View.GONE);
			rlEmptyView.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.VISIBLE);
		}
	}

	public void onFailed(String onfailedTx) {
		// The failure text is set in both branches, so it is ready even when the layout is not
		// switched.
		if (getState() != LoadingHelper.PROGRESS_STATE_LOADING) {
			stateNumber = LoadingHelper.PROGRESS_STATE_FAILED;
			mFailedTv.setText(onfailedTx);
		} else {
			stateNumber = LoadingHelper.PROGRESS_STATE_FAILED;
			mLoadingLayout.setVisibility(View.GONE);
			rlEmptyView.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.VISIBLE);
			mFailedTv.setText(onfailedTx);
		}
	}

	/**
	 * Records the loading state without showing the loading layout, so a later onFailed or
	 * onNodata will still switch the views.
	 */
	public void Loading() {
		stateNumber = LoadingHelper.PROGRESS_STATE_LOADING;

	}

	/**
	 * Always shows the loading layout and hides the other two, whatever the previous state.
	 */
	public void onLoading() {
		stateNumber = LoadingHelper.PROGRESS_STATE_LOADING;
		mFailedLayout.setVisibility(View.GONE);
		rlEmptyView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
	}

	public void onNodata() {
		if (getState() != LoadingHelper.PROGRESS_STATE_LOADING) {
			stateNumber = LoadingHelper.PROGRESS_STATE_NODATA;
		} else {
			stateNumber = LoadingHelper.PROGRESS_STATE_NODATA;
			mFailedLayout.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.GONE);
			rlEmptyView.setVisibility(View.VISIBLE);
		}
	}

	public void onNodata(String nodataTx) {
		if (getState() != LoadingHelper.PROGRESS_STATE_LOADING) {
			stateNumber = LoadingHelper.PROGRESS_STATE_NODATA;
		} else {
			stateNumber = LoadingHelper.PROGRESS_STATE_NODATA;
			mFailedLayout.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.GONE);
			rlEmptyView.setVisibility(View.VISIBLE);
		}
	}

	public void onNodata(String nodataTx, String descTwo) {
		if (getState() != LoadingHelper.PROGRESS_STATE_LOADING) {
			stateNumber = LoadingHelper.PROGRESS_STATE_NODATA;
		} else {
			stateNumber = LoadingHelper.PROGRESS_STATE_NODATA;
			mFailedLayout.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.GONE);
			rlEmptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Ignores the current state. When the flag is false, neither the views nor stateNumber change.
	 */
	public void onNodata(String nodataTx, boolean setNoDataVisible) {
		if (setNoDataVisible) {
			stateNumber = LoadingHelper.PROGRESS_STATE_NODATA;
			mFailedLayout.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.GONE);
			rlEmptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides all three overlays on every call, whatever the previous state.
	 */
	public void onSuccess() {
		stateNumber = LoadingHelper.PROGRESS_STATE_SUCCESS;
		mFailedLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.GONE);
		rlEmptyView.setVisibility(View.GONE);
	}

	public int getState() {
		return stateNumber;
	}

	public void setFailedText(String failedText) {
		mFailedTv.setText(failedText);
	}

	public void setNodataText(String nodataText) {
	}

	public void setLoadingText(String loadingTx) {
		mLoadingTv.setText(loadingTx);
	}

	@Override
	public void onClick(View v) {
		// Only the listed ids forward the clicked view's id; any other view is ignored. An empty
		// view given to the two-view constructor bypasses this switch through its own listener.
		switch (v.getId()) {
		case R.id.progressbar_failed_layout:
		case R.id.progressbar_failed_tv:
		case R.id.rl_empty_view:
		case R.id.progressbar_nodata_layout:
		case R.id.progressbar_nodata_tv:
			callAction(v.getId());
			break;
		default:
			break;
		}
	}

	private void callAction(int actionId) {
		if (mCallbacks != null) {
			mCallbacks.onActionClick(actionId);
		}
	}

	/**
	 * Until this is called, the callback is null and clicks are dropped.
	 */
	public void setActionCallbacks(OnProgressCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	public void doClear() {
		mCallbacks = null;
	}
}
