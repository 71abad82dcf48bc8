/*
 * Builds a title bar from one layout: a back button, a logo, a title, tip text, a more button and
 * two slots that callers fill with their own views. Getters expose the inner views so screens can
 * add listeners or change them. Setting a title hides the logo and shows the title. The back
 * button finishes the hosting screen, so the view must be created with an Activity context.
 */
package com.raldara.yishuxiyi.controller.activity.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;

public class HeaderView extends RelativeLayout implements View.OnClickListener {

    public ImageView mBack;
    private View mLogoImage;
    private TextView mTip;
    private TextView mTitle;
    private View mMore;
    private LinearLayout mTitleContainer;
    private RelativeLayout mHeaderRightLayout;
    /**
     * Kept only so onClick can cast it to Activity and finish it.
     */
    private Context mContext;

    public HeaderView(Context context) {
        super(context);
        getUI(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getUI(context);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getUI(context);
    }

    private void getUI(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_header, this, true);
        mTitle = (TextView) findViewById(R.id.headerTitle);
        mTitleContainer = (LinearLayout) findViewById(R.id.headerTitleContainer);
        mHeaderRightLayout = (RelativeLayout) findViewById(R.id.headerRightLayout);
        mLogoImage = findViewById(R.id.logoImage);

        mMore = findViewById(R.id.headerMore);
        mMore.setOnClickListener(this);
        mBack = (ImageView) findViewById(R.id.headerBack);
        mBack.setOnClickListener(this);
        mTip = (TextView) findViewById(R.id.headerTip);
    }

    @Override
    public void onClick(View v) {
        // Only the back id is handled. A click on the more button, which also has this listener,
        // has no effect until a caller sets its own listener through getMoreBtn.
        switch (v.getId()) {
            case R.id.headerBack:
                ((Activity)mContext).finish();
                break;
        }
    }

    public View getMoreBtn() {
        return mMore;
    }

    public View getTitle() {
        return mTitle;
    }

    public View getTitleContainer(){
        return  mTitleContainer;
    }

    public View getBackBtn() {
        return mBack;
    }

    public void setBackBtnResource(int resid) {
        mBack.setImageResource(resid);
    }

    public View getTipBtn() {
        return mTip;
    }

    public View getLogoImage() {
        return mLogoImage;
    }

    /**
     * Changes only the text; the resource overload below also makes the tip visible.
     */
    public void setTipViewTitle(String title) {
        mTip.setText(title);
    }
    public void setTipViewTitle(int titleResId) {
        mTip.setText(titleResId);
        mTip.setVisibility(View.VISIBLE);
    }
    
    /**
     * Clears the slot first, so at most one view added here sits on the right;
     * removeHeaderRightView empties the slot.
     */
    public void addHeaderRightView(View view){
    	mHeaderRightLayout.removeAllViews();
    	mHeaderRightLayout.addView(view);
    }
    public void addHeaderCenterView(View view){
        mTitleContainer.removeAllViews();
        mTitleContainer.addView(view);
    }

    public void removeHeaderRightView(){
    	mHeaderRightLayout.removeAllViews();
    }
    
    /**
     * This string overload also shows the tip view, which the resource overload leaves alone.
     */
    public void setHeaderTitle(String title) {
        mLogoImage.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        mTip.setVisibility(View.VISIBLE);
    }
    public void setHeaderTitle(int titleResId) {
        mLogoImage.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(titleResId);
    }
}
