/*
 * Draws one filled segment whose width is the padded view width divided by the adapter's page
 * count. Its left edge sits at (page + offset) times that width. The pager drives it through
 * onPageScrolled, onPageSelected and onPageScrollStateChanged. Each of these updates state,
 * redraws and then forwards the same call to the optional listener. setViewPager must come before
 * setCurrentItem, which calls the pager directly.
 */
package com.calvito.circle.base.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line under the current page, one page-count-th of the width wide, following the pager's
 * scrolling. With fades on it shows only while the pager moves. Page changes are passed on to the
 * listener given with setOnPageChangeListener.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private boolean fades = true;
    /**
     * Last state reported by the pager; with fades on, the idle state hides the segment.
     */
    private int scrollState;
    private int currentPage;
    private float positionOffset;

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF33B5E5);
    }

    public void setSelectedColor(int selectedColor) {
        paint.setColor(selectedColor);
        invalidate();
    }

    public void setFades(boolean fades) {
        this.fades = fades;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns before the division below, so a missing pager or adapter, or zero pages, never
        // divides by zero.
        if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0
                || (fades && scrollState == ViewPager.SCROLL_STATE_IDLE)) {
            return;
        }
        // With 300 px inner width and 3 pages the segment is 100 px wide; page 1 at offset 0.25
        // starts at paddingLeft + 125.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) * 1f / viewPager.getAdapter().getCount();
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        // Removing first keeps a repeated call from registering this indicator twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        currentPage = view.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Only redraws; the segment width is re-read from the adapter's count on every draw.
     */
    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While dragging or settling, onPageScrolled keeps the position current, so a selection
        // moves the segment directly only when the pager is idle.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            positionOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Redraws because, with fades on, the state alone decides whether anything is drawn.
        scrollState = state;
        invalidate();
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
