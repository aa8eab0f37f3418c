/*
 * Switches a page between loading, failed, empty, need-login and content display by toggling four
 * overlay layouts and records the mode in stateNumber. Some calls switch views unconditionally,
 * while their gated variants do so only when the recorded state is PROGRESS_STATE_LOADING and
 * otherwise update the state alone. onSuccess acts only when the recorded state is not already
 * SUCCESS, so the recorded state must match what is shown. Clicks on the failed, empty or login
 * views reach an OnProgressCallbacks listener as the clicked view's id.
 */
package com.calvito.circle.base.pagelayout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.circle.R;

public class ProgressbarHelper implements View.OnClickListener {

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
	/** 需要登录 */
	public static final int PROGRESS_STATE_NEEDLOGIN = 1005;
	private OnProgressCallbacks mCallbacks;

	private TextView mFailedTv;

	private TextView mNodataTv;

	private TextView mLoadingTv;
	private TextView mNeedLoginTv;

	private LinearLayout mLoadingLayout;
	private LinearLayout mFailedLayout;
	private LinearLayout mNodataLayout;
	private LinearLayout mNeedLoginLayout;

	/**
	 * Starting at SUCCESS means an onSuccess call straight after construction changes nothing, and
	 * gated calls made before any loading call leave the layouts untouched.
	 */
	private int stateNumber = PROGRESS_STATE_SUCCESS;

	/**
	 * All four layouts and their texts are found by id under one root, and each of the six
	 * clickable views routes to onClick.
	 */
	public ProgressbarHelper(View view) {
		mLoadingLayout = (LinearLayout) view
				.findViewById(R.id.progressbar_loading_layout);
		mFailedLayout = (LinearLayout) view
				.findViewById(R.id.progressbar_failed_layout);
		mNodataLayout = (LinearLayout) view
				.findViewById(R.id.progressbar_nodata_layout);
		mNeedLoginLayout = (LinearLayout) view
				.findViewById(R.id.progressbar_needlog_layout);
		mFailedTv = (TextView) view.findViewById(R.id.progressbar_failed_tv);
		mLoadingTv = (TextView) view.findViewById(R.id.progressbar_loading_tv);
		mNodataTv = (TextView) view.findViewById(R.id.progressbar_nodata_tv);
		mNeedLoginTv = (TextView) view.findViewById(R.id.progressbar_needlog_tv);
		mFailedLayout.setOnClickListener(this);
		mFailedTv.setOnClickListener(this);
		mNodataLayout.setOnClickListener(this);
		mNodataTv.setOnClickListener(this);
		mNeedLoginLayout.setOnClickListener(this);
		mNeedLoginTv.setOnClickListener(this);
	}

	/**
	 * Switches to the failed view from any state; onFailedWhenLoading is the variant that only
	 * switches after a loading call.
	 */
	public void onFailed() {
		stateNumber = ProgressbarHelper.PROGRESS_STATE_FAILED;
		mLoadingLayout.setVisibility(View.GONE);
		mNodataLayout.setVisibility(View.GONE);
		mFailedLayout.setVisibility(View.VISIBLE);
		mNeedLoginLayout.setVisibility(View.GONE);
	}

	public void onFailedWhenLoading() {
		// For example, onLoading then onFailedWhenLoading shows the failed view, while SUCCESS
		// then onFailedWhenLoading only sets the state.
		if (getState() != ProgressbarHelper.PROGRESS_STATE_LOADING) {
			stateNumber = ProgressbarHelper.PROGRESS_STATE_FAILED;
		} else {
			stateNumber = ProgressbarHelper.PROGRESS_STATE_FAILED;
			mLoadingLayout.setVisibility(View.GONE);
			mNodataLayout.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.VISIBLE);
			mNeedLoginLayout.setVisibility(View.GONE);
		}
	}

	public void onFailed(String onfailedTx) {
		if (getState() != ProgressbarHelper.PROGRESS_STATE_LOADING) {
			stateNumber = ProgressbarHelper.PROGRESS_STATE_FAILED;
			// The text is applied in both branches, so it is ready for the next time the failed
			// view shows.
			mFailedTv.setText(onfailedTx);
		} else {
			stateNumber = ProgressbarHelper.PROGRESS_STATE_FAILED;
			mLoadingLayout.setVisibility(View.GONE);
			mNodataLayout.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.VISIBLE);
			mNeedLoginLayout.setVisibility(View.GONE);
			mFailedTv.setText(onfailedTx);
		}
	}

	/**
	 * Records the loading state without showing the loading layout, so a later gated call still
	 * switches the views.
	 */
	public void Loading() {
		stateNumber = ProgressbarHelper.PROGRESS_STATE_LOADING;

	}

	public void onLoading() {
		stateNumber = ProgressbarHelper.PROGRESS_STATE_LOADING;
		mFailedLayout.setVisibility(View.GONE);
		mNodataLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mNeedLoginLayout.setVisibility(View.GONE);
	}

	public void onNodata() {
		// Switches views only after a loading call; onNodataIngnoreState switches them from any
		// state.
		if (getState() != ProgressbarHelper.PROGRESS_STATE_LOADING) {
			stateNumber = ProgressbarHelper.PROGRESS_STATE_NODATA;
		} else {
			stateNumber = ProgressbarHelper.PROGRESS_STATE_NODATA;
			mFailedLayout.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.GONE);
			mNodataLayout.setVisibility(View.VISIBLE);
			mNeedLoginLayout.setVisibility(View.GONE);
		}
	}

	public void onNodataIngnoreState() {
		stateNumber = ProgressbarHelper.PROGRESS_STATE_NODATA;
		mFailedLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.GONE);
		mNodataLayout.setVisibility(View.VISIBLE);
		mNeedLoginLayout.setVisibility(View.GONE);
	}

	public void onNodata(String nodataTx) {
		if (getState() != ProgressbarHelper.PROGRESS_STATE_LOADING) {
			stateNumber = ProgressbarHelper.PROGRESS_STATE_NODATA;
			// The message is applied whether or not the views switch.
			mNodataTv.setText(nodataTx);
		} else {
			stateNumber = ProgressbarHelper.PROGRESS_STATE_NODATA;
			mFailedLayout.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.GONE);
			mNodataLayout.setVisibility(View.VISIBLE);
			mNeedLoginLayout.setVisibility(View.GONE);
			mNodataTv.setText(nodataTx);
		}
	}

	public void onNodata(String nodataTx, boolean setNoDataVisible) {
		// The current state is ignored here. A false flag leaves the views, the text and
		// stateNumber unchanged.
		if (setNoDataVisible) {
			stateNumber = ProgressbarHelper.PROGRESS_STATE_NODATA;
			mFailedLayout.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.GONE);
			mNodataLayout.setVisibility(View.VISIBLE);
			mNeedLoginLayout.setVisibility(View.GONE);
			mNodataTv.setText(nodataTx);
		}
	}

	public void onNeedLogin() {
		// Records PROGRESS_STATE_NODATA rather than PROGRESS_STATE_NEEDLOGIN, so getState reports
		// no data while the login view is shown, and a later onSuccess still passes its check and
		// hides it.
		stateNumber = ProgressbarHelper.PROGRESS_STATE_NODATA;
		mFailedLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.GONE);
		mNodataLayout.setVisibility(View.GONE);
		mNeedLoginLayout.setVisibility(View.VISIBLE);
	}

	public void onNeedLogin(String info) {
		stateNumber = ProgressbarHelper.PROGRESS_STATE_NODATA;
		mFailedLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.GONE);
		mNodataLayout.setVisibility(View.GONE);
		mNeedLoginLayout.setVisibility(View.VISIBLE);
		mNeedLoginTv.setText(info);
	}

	public void onSuccess() {
		// For example, onLoading then onSuccess hides all four layouts, but a second onSuccess
		// returns without touching any view.
		if (getState() != ProgressbarHelper.PROGRESS_STATE_SUCCESS) {
			stateNumber = ProgressbarHelper.PROGRESS_STATE_SUCCESS;
			mFailedLayout.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.GONE);
			mNodataLayout.setVisibility(View.GONE);
			mNeedLoginLayout.setVisibility(View.GONE);
		}
	}

	public int getState() {
		return stateNumber;
	}

	public void setFailedText(String failedText) {
		mFailedTv.setText(failedText);
	}

	public void setNodataText(String noDataText) {
		mNodataTv.setText(noDataText);
	}

	public void setLoadingText(String loadingTx) {
		mLoadingTv.setText(loadingTx);
	}

	@Override
	public void onClick(View v) {
		// The six listed ids forward the clicked view's id to the callback; any other id is
		// ignored.
		switch (v.getId()) {

		case R.id.progressbar_needlog_layout:
		case R.id.progressbar_needlog_tv:
		case R.id.progressbar_failed_layout:
		case R.id.progressbar_failed_tv:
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
		// After this, clicks are ignored, but the views and state stay usable.
		mCallbacks = null;
	}
}
