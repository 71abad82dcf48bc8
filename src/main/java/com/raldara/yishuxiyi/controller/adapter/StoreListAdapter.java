/*
 * Binds Store items to rows that show name, city, description and up to four picture slots.
 * getView fills as many slots as there are addresses, up to four, and makes the rest INVISIBLE so
 * they still take their space. Each picture goes through autoMeasureDisplay. It calls displayImage
 * once the adapter width is positive and autoGetImage otherwise. displayImage then squares the
 * view to that width before loading.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.domain.shop.Store;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;

public class StoreListAdapter extends BaseListAdapter<Store>{

	public StoreListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if(convertView == null){
			// Inflated with no parent, so the root element's own layout attributes from the XML
			// are not applied.
			convertView = mInflater.inflate(R.layout.fragment_guest_listview_item, null);
		}
		Store store = mList.get(position);

		ImageView first_img = ViewHolder.get(convertView, R.id.first_img);
		ImageView second_img = ViewHolder.get(convertView, R.id.second_img);
		ImageView third_img = ViewHolder.get(convertView, R.id.third_img);
		ImageView fourth_img = ViewHolder.get(convertView, R.id.fourth_img);
		TextView shopName = ViewHolder.get(convertView, R.id.shop_name);
		TextView shopLocation = ViewHolder.get(convertView, R.id.shop_location);
		TextView shop_desc = ViewHolder.get(convertView, R.id.shop_desc);

		shopName.setText(store.getStoreName());
		shopLocation.setText(store.getStoreCity());
		shop_desc.setText(store.getStoreDescription());
		// A null list and an empty list are treated alike: all four slots are hidden.
		if(null == store.getPicAddresses() || store.getPicAddresses().isEmpty()){
			first_img.setVisibility(View.INVISIBLE);
			second_img.setVisibility(View.INVISIBLE);
			third_img.setVisibility(View.INVISIBLE);
			fourth_img.setVisibility(View.INVISIBLE);
		}else {
			// Sizes 1 to 3 show that many slots and hide the rest. Four or more addresses fill
			// all four slots with the first four.
			if(store.getPicAddresses().size() == 1){
				String imgUrl = store.getPicAddresses().get(0);
				autoMeasureDisplay(first_img, imgUrl);
				//自动调节图片大小
				first_img.setVisibility(View.VISIBLE);
				second_img.setVisibility(View.INVISIBLE);
				third_img.setVisibility(View.INVISIBLE);
				fourth_img.setVisibility(View.INVISIBLE);
			}else if(store.getPicAddresses().size() == 2){
				String imgUrl = store.getPicAddresses().get(0);
				String imgUrl1 = store.getPicAddresses().get(1);
				autoMeasureDisplay(first_img, imgUrl);
				autoMeasureDisplay(second_img, imgUrl1);
				first_img.setVisibility(View.VISIBLE);
				second_img.setVisibility(View.VISIBLE);
				third_img.setVisibility(View.INVISIBLE);
				fourth_img.setVisibility(View.INVISIBLE);
			}else if(store.getPicAddresses().size() == 3){
				String imgUrl = store.getPicAddresses().get(0);
				String imgUrl1 = store.getPicAddresses().get(1);
				String imgUrl2 = store.getPicAddresses().get(2);
				autoMeasureDisplay(first_img, imgUrl);
				autoMeasureDisplay(second_img, imgUrl1);
				autoMeasureDisplay(third_img, imgUrl2);
				first_img.setVisibility(View.VISIBLE);
				second_img.setVisibility(View.VISIBLE);
				third_img.setVisibility(View.VISIBLE);
				fourth_img.setVisibility(View.INVISIBLE);
			}else if(store.getPicAddresses().size() >= 4){
				String imgUrl = store.getPicAddresses().get(0);
				String imgUrl1 = store.getPicAddresses().get(1);
				String imgUrl2 = store.getPicAddresses().get(2);
				String imgUrl3 = store.getPicAddresses().get(3);
				autoMeasureDisplay(first_img, imgUrl);
				autoMeasureDisplay(second_img, imgUrl1);
				autoMeasureDisplay(third_img, imgUrl2);
				autoMeasureDisplay(fourth_img, imgUrl3);
				first_img.setVisibility(View.VISIBLE);
				second_img.setVisibility(View.VISIBLE);
				third_img.setVisibility(View.VISIBLE);
				fourth_img.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	/**
	 * A width of zero or less sends the picture to autoGetImage instead of displayImage.
	 */
	private void autoMeasureDisplay(ImageView imageView,String picUrl){
		if(this.getImageWidth()<=0){
			autoGetImage(imageView, picUrl);
		}else{
			this.displayImage(imageView,picUrl);
		}
	}

	/**
	 * Makes the view square by copying the adapter width into its height. The requested size is
	 * the adapter width on both sides, e.g. 240 gives "240x240". An empty address shows the
	 * default icon.
	 */
	@Override
	public void displayImage(ImageView view, Object object) {
		// A null address sets the icon without touching the view's layout params.
		if (object == null) {
			view.setImageResource(R.drawable.default_icon);
		} else {
			String picUrl = object.toString();
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			// The height is set for any non-null address, including an empty one that then gets
			// only the icon.
			layoutParams.height = getImageWidth();
			view.setLayoutParams(layoutParams);
			if (!TextUtils.isEmpty(picUrl))
				ImageLoaderUtil.loadImage(view, ImageUtil.getScaleMatchImageAddress(picUrl, getImageWidth() + "x" + getImageWidth()),
						R.drawable.default_icon);
			else
				view.setImageResource(R.drawable.default_icon);
		}
	}
}
