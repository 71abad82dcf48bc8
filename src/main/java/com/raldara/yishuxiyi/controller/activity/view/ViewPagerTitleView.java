/*
 * A tab title for a pager, made of a title text, an optional count in brackets and a selector
 * whose selected state marks the current tab.
 */
package com.raldara.yishuxiyi.controller.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;

public class ViewPagerTitleView extends LinearLayout {

    private View selector;
    private TextView title;
    private TextView count;

    public ViewPagerTitleView(Context context, int titleRes) {
        super(context);
        initUI(context,titleRes);
    }

    /**
     * This constructor and the next inflate nothing and leave all three fields null, so setChecked
     * and setCount work only on views built with a title resource.
     */
    public ViewPagerTitleView(Context context) {
        super(context);
    }

    public ViewPagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initUI(Context context,int titleRes) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_pager_title_view_layout, this, true);
        title = (TextView) view.findViewById(R.id.title);
        count = (TextView) view.findViewById(R.id.count);
        selector = view.findViewById(R.id.selector);
        title.setText(titleRes);
    }

    public void setChecked(boolean isChecked) {
        selector.setSelected(isChecked);
    }
    /**
     * For 3 the count reads "(3)"; null, zero or a negative number hides it.
     */
    public void setCount(Integer num) {
        if(num != null && num >0){
            count.setText("(" + num + ")");
            count.setVisibility(View.VISIBLE);
        }else {
            count.setVisibility(View.GONE);
        }
    }

}
