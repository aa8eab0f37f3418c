/*
 * Keeps a prebuilt column of item views, from one beyond the five visible above the current item
 * to one beyond below, measured and laid out off-screen by buildItems. It draws the column
 * translated so the current item sits at the centre, shifted by scrollingOffset. onTouchEvent
 * turns drag distance into whole-item steps through setCurrentItem, which clamps, notifies
 * listeners and zeroes the offset. The leftover fraction is then put back, and lifting or
 * cancelling zeroes it so the column snaps. The column is rebuilt only when the current item or
 * width changes, or after a new adapter.
 */
package com.calvito.circle.base.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of the adapter's item views with the current item in the middle between two lines.
 * Dragging moves the column; the item nearest the middle becomes current (changing listeners are
 * told at once) and the column settles on it when the finger lifts.
 */
public class WheelView extends View {

    /**
     * Odd, so one item sits in the middle with two above and two below; the built column holds
     * seven.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint linePaint = new Paint();
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    /** drag offset of the column in px, kept within half an item of the current one */
    private int scrollingOffset;
    private float lastY;
    private LinearLayout itemsLayout;
    /**
     * Current item the cached column was built for; the cache is reused only while this equals
     * currentItem.
     */
    private int itemsFor = -1;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFDDDDDD);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Dropping the column makes buildItems rebuild from the new adapter on the next measure or
        // draw.
        itemsLayout = null;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // Clamps to the adapter range: 12 with 10 items becomes 9. With no items count − 1 is −1,
        // so the index becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        scrollingOffset = 0;
        // Listeners hear only real changes, with the old and the new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Builds the item views from one above to one below the visible ones around the current item,
     * laid out in a column of the given width.
     */
    private void buildItems(int width) {
        if (itemsLayout != null && itemsFor == currentItem && itemsLayout.getWidth() == width) {
            return;
        }
        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // With VISIBLE_ITEMS 5 this runs from currentItem − 3 to currentItem + 3. Slots outside
        // the adapter get empty views, so the current item is always child 3.
        for (int i = currentItem - VISIBLE_ITEMS / 2 - 1; i <= currentItem + VISIBLE_ITEMS / 2 + 1; i++) {
            View item = i >= 0 && i < count ? viewAdapter.getItem(i, null, itemsLayout)
                    : viewAdapter == null ? new View(getContext()) : viewAdapter.getEmptyItem(null, itemsLayout);
            itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The column is never attached to this view, so it is measured and laid out by hand: exact
        // width, and height as tall as the items want.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        itemsFor = currentItem;
    }

    private int getItemHeight() {
        // Every item is taken to be as tall as child 0; that child is an empty item whenever
        // currentItem is below 3.
        return itemsLayout.getChildAt(0).getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        buildItems(width - getPaddingLeft() - getPaddingRight());
        // With 40 px items and 10 px padding top and bottom this asks for 220 px.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildItems(getWidth() - getPaddingLeft() - getPaddingRight());
        int itemHeight = getItemHeight();
        int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // the current item is child VISIBLE_ITEMS / 2 + 1 of the column
        canvas.translate(getPaddingLeft(), center - itemHeight / 2 - itemHeight * (VISIBLE_ITEMS / 2 + 1) + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        // Drawn after restore, so the lines ignore the clip and the shift and span the full width
        // at the middle slot's top and bottom.
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no items means the rest of the gesture is not delivered here.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Accumulates in whole pixels; a positive offset moves the column down and shows
                // earlier items.
                scrollingOffset += (int) (event.getY() - lastY);
                lastY = event.getY();
                int itemHeight = Math.max(1, getItemHeight());
                // With 40 px items and an offset of 55, steps is round(1.375) = 1, so the target
                // is currentItem − 1 and 15 px remain.
                int steps = Math.round(scrollingOffset / (float) itemHeight);
                int target = Math.max(0, Math.min(currentItem - steps, viewAdapter.getItemsCount() - 1));
                // at either end the column moves at most half an item past the last one
                int offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2,
                        scrollingOffset - (currentItem - target) * itemHeight));
                // setCurrentItem zeroes the offset, so the clamped remainder is restored after it.
                setCurrentItem(target);
                scrollingOffset = offset;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps the column onto the current item, which was already chosen during the
                // move.
                scrollingOffset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
