/*
 * Wraps a plain RelativeLayout in the pull-to-refresh base and allows only a vertical pull from
 * the start. A pull can begin only after setPull_flag(true) and setIds have been called, and only
 * while the view with that id, looked up inside the layout, sits at a translationY of zero.
 * Pulling from the end is never allowed.
 */
package com.calvito.circle.base.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class PullToRefreshRelativeLayout extends
		PullToRefreshBase<RelativeLayout> {

	private int head;
	private boolean pull_flag = false;

	public PullToRefreshRelativeLayout(Context context) {
		super(context);
	}

	public PullToRefreshRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshRelativeLayout(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshRelativeLayout(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	public void setPull_flag(boolean pull_flag) {
		this.pull_flag = pull_flag;
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected RelativeLayout createRefreshableView(Context context,
			AttributeSet attrs) {
		final RelativeLayout ScrollView = new RelativeLayout(context, attrs);
		return ScrollView;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return false;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// An id that matches no view inside the layout gives null, which blocks the pull just as a
		// false flag does.
		View test = mRefreshableView.findViewById(head);
		return pull_flag && test != null && test.getTranslationY() == 0;
	}

	public void setIds(int head) {
		this.head = head;
	}

}
