/*
 * Callback that forwards scroll arguments: the list view, first visible item, visible count and
 * total count.
 */
package com.raldara.yishuxiyi.interfaces;

import android.widget.AbsListView;

public interface PullToZoomCallBack {
    void callBack(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
