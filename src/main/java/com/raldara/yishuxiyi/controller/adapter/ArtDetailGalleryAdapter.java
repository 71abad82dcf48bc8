/*
 * Feeds a gallery of image URLs, loading each image scaled to the device screen width. The width
 * is read once, in the constructor, from the default display's metrics.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;

public class ArtDetailGalleryAdapter extends BaseListAdapter<String> {
    int mScreenWidth;

    public ArtDetailGalleryAdapter(Context context) {
        super(context);
        final DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_detail_gallery_item_view, parent, false);
        }
        ImageView imageView = ViewHolder.get(convertView, R.id.image_view);
        // Sets a URI built from the raw address before displayImage starts the scaled load into
        // the same view.
        imageView.setImageURI(ImageUtil.getImageUriAddress(mList.get(position)));

        String url = mList.get(position);
        displayImage(imageView, url);
        return convertView;
    }

    @Override
    public void displayImage(ImageView view, Object object) {
        // A null item would throw here, and an empty string shows the default icon. The size
        // string pairs the screen width with a fixed height of 10000, for example "1080x10000" on
        // a screen 1080 pixels wide.
        String url = object.toString();
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderUtil.loadImage(view, ImageUtil.getScaleImageAddress(url, mScreenWidth + "x" + 10000), R.drawable.default_icon);
        } else {
            view.setImageResource(R.drawable.default_icon);
        }
    }
}
