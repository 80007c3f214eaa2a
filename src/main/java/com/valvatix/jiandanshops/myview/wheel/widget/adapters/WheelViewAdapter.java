package com.valvatix.jiandanshops.myview.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
	void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
	void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get a View that displays the data at the specified position in the data set.
     *
     * @param index a position of the item whose data we want within the data set.
     * @param cachedView a View we can use to display the data.
     * @param parent the parent that this view will eventually be attached to.
     *
     * @return A View corresponding to the data at the specified position.
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a View that displays an empty wheel view.
     *
     * @param cachedView a cached View that may be used to generate an empty view.
     * @param parent the parent that this view will eventually be attached to.
     * @return a View to display the empty wheel view.
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
}
