/*
 * Shows one image from the intent's "url" extra, requested at the screen's width, and closes when
 * the image is tapped.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;

public class HeadImageDetail extends BaseActivity {

    private String url;
    private ImageView mImageView;

    @Override
    protected void createActivityImpl() {
        // The URL is read before the layout is set so initData can use it; a missing extra leaves
        // it null, and initData then loads nothing.
        url = getIntent().getStringExtra("url");
        setContentView(R.layout.activity_headimagedetail);
    }

    @Override
    protected void initView() {
        mImageView = (ImageView) findViewById(R.id.image);
        mImageView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(url)) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // The size string pairs the screen width in pixels with a fixed 10000, so a
            // 1080-pixel-wide screen gives "1080x10000".
            ImageLoaderUtil.loadImage(mImageView, ImageUtil.getScaleImageAddress(url, dm.widthPixels + "x10000"),
                    R.drawable.default_icon);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image:
                finish();
                break;
            default:
                break;
        }
    }
}
