package com.calvito.circle.base.view.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvito.circle.base.view.pulltorefresh.ILoadingLayout;

/**
 * The pull-to-refresh header: a spinner and labels in a fixed-height row, of which only the bottom
 * part of the given visible height shows (a negative top padding hides the rest).
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final int mContentHeight;
	private final ProgressBar mProgress;
	private final TextView mLabel;
	private final TextView mSubLabel;
	private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel;

	public LoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContentHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		row.addView(mProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mLabel = new TextView(context);
		mSubLabel = new TextView(context);
		mSubLabel.setVisibility(GONE);
		texts.addView(mLabel);
		texts.addView(mSubLabel);
		row.addView(texts);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));
		setVisibleHeight(0, false);
	}

	public int getContentHeight() {
		return mContentHeight;
	}

	public int getVisibleHeight() {
		return getPaddingTop() + mContentHeight;
	}

	/**
	 * Shows the bottom height pixels of the header, with the label for the state that gives.
	 */
	public void setVisibleHeight(int height, boolean refreshing) {
		setPadding(0, height - mContentHeight, 0, 0);
		mLabel.setText(refreshing ? mRefreshingLabel : height >= mContentHeight ? mReleaseLabel : mPullLabel);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mProgress.setIndeterminateDrawable(drawable);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface face) {
		mLabel.setTypeface(face);
		mSubLabel.setTypeface(face);
	}
}
