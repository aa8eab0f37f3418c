package com.calvito.circle.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports scroll position changes and finger drags to a listener and tells
 * whether it is scrolled to the bottom.
 */
public class ScrollViewObserver extends ScrollView {
    private OnScrollChangedListener listener;
    private float lastX, lastY;

    public interface OnScrollChangedListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);

        /** Finger moved by the given distance since the last move event (last minus current). */
        void onScroll(float distanceX, float distanceY);
    }

    public ScrollViewObserver(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    /**
     * True when the bottom of the content is shown (or the content is shorter than the view).
     */
    public boolean isAtBottom() {
        View child = getChildAt(0);
        return child == null || getScrollY() + getHeight() >= child.getHeight() + getPaddingTop() + getPaddingBottom();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onScroll(lastX - ev.getX(), lastY - ev.getY());
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
