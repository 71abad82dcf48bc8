/*
 * Makes the grid report the full height of all its rows rather than a scrolled window. It does
 * this by replacing only the height measure spec passed to GridView's own measuring, while the
 * parent's width spec passes through unchanged.
 */
package com.raldara.yishuxiyi.controller.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures tall enough to show every row, so it can sit inside a ScrollView
 * without scrolling by itself.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can carry lets GridView sum up all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the size bits left below the two mode
        // bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
