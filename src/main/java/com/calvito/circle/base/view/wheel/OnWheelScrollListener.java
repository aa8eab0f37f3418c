package com.calvito.circle.base.view.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel picker's stopped dragging and started to scroll
 * The onScrollingFinished() method is called when the wheel picker is completely stopped
 *
 */
public interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when the wheel picker started scrolling
     *
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when the wheel picker is stopped 
     * scrolling
     *
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}
