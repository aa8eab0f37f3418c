package com.calvito.circle.base.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {

    /**
     * Gets items count
     * 
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a View that displays the data at the specified position in the data set. You can either create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the layout file You can make use of the Convert View to have a good performance optimization You can always do
     * a second pass with notifyDataSetChanged() of to set a size again.
     * 
     * @param index
     *            The data index to check
     * @param cachedView
     *            a previous View
     * @param parent
     *            The parent the view will take place in
     * @return the view
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * <p>
     * Get a View that displays an empty wheel view. The layout will occur when the wheel view will be scrolled and then pass the view instance in the getItem method
     * 
     * @param cachedView
     * @param parent
     * @return
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * 
     * @param observer
     *            the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via registerDataSetObserver.
     * 
     * @param observer
     *            the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

}
