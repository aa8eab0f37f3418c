package com.calvito.circle.base.view.viewpager;

/**
 * Adapter that supplies an icon resource for each of getCount pages.
 */
public interface IconPagerAdapter {
    int getCount();

    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);
}
