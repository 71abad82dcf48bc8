/*
 * Shows the loading page layout and, in every constructor, installs a listener that consumes
 * touches on itself.
 */
package com.raldara.yishuxiyi.controller.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.raldara.yishuxiyi.R;

public class LoadingView extends RelativeLayout {

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getUi(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getUi(context);
	}
	
	public LoadingView(Context context){
		super(context);
		getUi(context);
	}
	
	private void getUi(Context context){
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_loading, this);
		// swallow touches so views below the loading page stay untouchable
		setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Returning true reports each event as handled, the initial down included, so this
				// view keeps the whole gesture and none of it is passed on.
				return true;
			}
		});
	}

}
