/*
 * A NumberPicker that can turn off typing in its inner text fields.
 */
package com.raldara.yishuxiyi.controller.activity.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class XLZGNumberPicker extends NumberPicker {

    public XLZGNumberPicker(Context context) {
        super(context);
    }

    public XLZGNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XLZGNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks the view tree depth first and sets every EditText it finds to TYPE_NULL, which keeps
     * the soft keyboard from opening for it. Nested groups are searched by recursion, so passing
     * this picker reaches fields at any depth.
     */
    public void setDisabledTextViews(ViewGroup group){
        int n = group.getChildCount();
        for(int x = 0; x < n; x++){
            View v = group.getChildAt(x);
            if(v instanceof EditText){
                ((EditText) v).setInputType(InputType.TYPE_NULL);
            }else if(v instanceof ViewGroup){
                setDisabledTextViews((ViewGroup)v);
            }
        }
    }
}
