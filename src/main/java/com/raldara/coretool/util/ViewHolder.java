/*
 * Caches child views per row view, so adapters fetch them by id with one search per id.
 */
package com.raldara.coretool.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Looks up child views of a list row once: the views found are kept in a SparseArray stored as
 * the row view's tag, so a recycled row finds them again without findViewById.
 */
public final class ViewHolder {
    private ViewHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's tag must be unset or already hold this SparseArray; any other tag makes this
        // cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            // A missing id stores null, so that id is searched again on every call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
