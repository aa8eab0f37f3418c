/*
 * Declares the setters a loading indicator layout implements, so callers can change its
 * last-updated, pull, release and refreshing labels, its drawable and its text typeface.
 */
package com.calvito.circle.base.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 *
	 * @param face
	 *            Type face
	 */
    void setTextTypeface(Typeface face);
}
