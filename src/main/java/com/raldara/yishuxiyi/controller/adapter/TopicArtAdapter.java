/*
 * Binds Art items to staggered-grid cells that show the name and an author-and-type line, with the
 * price view always gone. The cover goes to autoGetImage while the adapter width is exactly 0, and
 * to displayImage otherwise. displayImage requests it at the adapter width with 10000 as the
 * height value.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;
import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;

public class TopicArtAdapter extends BaseListAdapter<Art> {

	public TopicArtAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_discover_stag_item_view, parent, false);
		}
		Art art = mList.get(position);

		DynamicHeightImageView artPhoto = ViewHolder.get(convertView, R.id.art_photo);
		TextView artName = ViewHolder.get(convertView, R.id.art_name);
		TextView artAuthor = ViewHolder.get(convertView, R.id.art_author);
		TextView artPrice = ViewHolder.get(convertView, R.id.art_price);

		artPrice.setVisibility(View.GONE);
		artName.setText(art.getName());
		// Joins author and type with a dot, e.g. author X and type Y show "X.Y".
		artAuthor.setText(art.getAuthorName() + "." + art.getType());
		// Only a width of exactly 0 takes the autoGetImage path here; a negative width goes
		// straight to displayImage.
		if (this.getImageWidth() == 0) {
			autoGetImage(artPhoto, art);
		} else {
			displayImage(artPhoto, art);
		}
		return convertView;
	}

	@Override
	public void displayImage(ImageView view, Object object) {
		// Receives the whole Art rather than an address, because getView passes art to both paths.
		Art art = (Art) object;
		if (!TextUtils.isEmpty(art.getDefaultCoverPath()))
			ImageLoaderUtil.loadImage(view, ImageUtil.getScaleImageAddress(art.getDefaultCoverPath(), getImageWidth() + "x" + 10000),
					R.drawable.default_icon);
		else
			view.setImageResource(R.drawable.default_icon);
	}

}
