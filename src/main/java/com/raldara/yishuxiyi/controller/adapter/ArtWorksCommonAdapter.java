/*
 * Binds artworks to rows showing a cover, a name and a reference price. Covers load at the
 * configured image width, or through the base autoGetImage when no width is set.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;

public class ArtWorksCommonAdapter extends BaseListAdapter<Art> {

	public ArtWorksCommonAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.artworks_common_adapter, parent,
					false);
		}
		
		ImageView titlePhoto = ViewHolder.get(view, R.id.title_photo);
		TextView content = ViewHolder.get(view, R.id.content);
		TextView price = ViewHolder.get(view, R.id.price);

		// Calls isEmpty directly, so the cover path here and the name below must not be null; an
		// empty path shows the default icon without a load.
		if (!mList.get(i).getDefaultCoverPath().isEmpty()) {
			if (getImageWidth() <= 0){
                autoGetImage(titlePhoto,mList.get(i).getDefaultCoverPath());
            }else {
                displayImage(titlePhoto, mList.get(i).getDefaultCoverPath());
            }	
		} else {
			titlePhoto.setImageResource(R.drawable.default_icon);
		}
		
		if(!mList.get(i).getName().isEmpty()){
			content.setText(mList.get(i).getName());
		}else{
			content.setText("未知");
		}
		// Concatenating with an empty string turns the price value into its text form.
		price.setText(""+mList.get(i).getReferencePrice());
		return view;
	}

	@Override
	public void displayImage(ImageView view, Object object) {
        // LinearLayout params are applied here, so the image's parent has to be a LinearLayout;
        // the width is the configured image width and the height follows the content.
        view.setLayoutParams(new LinearLayout.LayoutParams(getImageWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
		 if (object != null) {
            String url = object.toString();
            ImageLoaderUtil.loadImage(view, ImageUtil.getScaleImageAddress(url, getImageWidth() + "x" + 10000), R.drawable.default_icon);
        } else {
            view.setImageResource(R.drawable.default_icon);
        }
	}

}
