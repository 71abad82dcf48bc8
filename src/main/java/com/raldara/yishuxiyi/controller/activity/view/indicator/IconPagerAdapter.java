package com.raldara.yishuxiyi.controller.activity.view.indicator;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages; the indices passed to getIconResId run from 0 to this count minus one.
     */
    int getCount();
}
