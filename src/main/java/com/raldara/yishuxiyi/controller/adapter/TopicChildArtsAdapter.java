/*
 * Shows a list of image addresses, one image per row. getView sends each address to autoGetImage
 * until the adapter width is positive, then to displayImage. displayImage sets the image height to
 * the width and requests a width-by-width image, e.g. a width of 300 asks for "300x300".
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;

public class TopicChildArtsAdapter extends BaseListAdapter<String> {

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public TopicChildArtsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.view_topic_child_art_item, parent, false);
		}
		String artImgUrl = mList.get(position);
		ImageView specialImage = ViewHolder.get(convertView, R.id.img);
		if (this.getImageWidth() <= 0){
			autoGetImage(specialImage, artImgUrl);
		}else{
			displayImage(specialImage, artImgUrl);
		}
		return convertView;
	}

	@Override
	public void displayImage(ImageView view, Object object){
		String url = (String) object;
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// The height is only reassigned when it differs, which skips a setLayoutParams call and
		// the layout pass it requests on rows already sized.
		if (layoutParams.height != this.getImageWidth()){
			layoutParams.height = this.getImageWidth();
			view.setLayoutParams(layoutParams);
		}
		// TextUtils.isEmpty is true for both null and "", so either case shows the default icon.
		if (!TextUtils.isEmpty(url)){
			ImageLoaderUtil.loadImage(view, ImageUtil.getScaleMatchImageAddress(url, this.getImageWidth() + "x" + this.getImageWidth()),
				R.drawable.default_icon);
		}else{
			view.setImageResource(R.drawable.default_icon);
		}
	}
}
