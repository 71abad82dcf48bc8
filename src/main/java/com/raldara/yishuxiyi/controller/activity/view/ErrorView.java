/*
 * Shows the error page layout by inflating it into itself in every constructor and adds no other
 * behavior.
 */
package com.raldara.yishuxiyi.controller.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.raldara.yishuxiyi.R;

public class ErrorView extends RelativeLayout {

	public ErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getUi(context);
	}

	public ErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getUi(context);
	}
	
	public ErrorView(Context context){
		super(context);
		getUi(context);
	}
	
	/**
	 * The two-argument inflate with a non-null root attaches the inflated views to this layout.
	 */
	private void getUi(Context context){
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_error, this);
	}

}
