/*
 * Fills list rows for artworks with a cover image, a name, an author and type line, and a price
 * whose source depends on the trade status. Images load through the base adapter: when no image
 * width has been configured the base autoGetImage is used, otherwise displayImage requests a cover
 * scaled to the configured size.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;

public class ArtAdapter extends BaseListAdapter<Art> {
    
    public ArtAdapter(Context context) {
		super(context);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Inflated without a parent; recycled rows skip this step and only have their children
            // rebound.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.art_shop_detail_listview_item, null);
        }
        Art art = mList.get(position);
        ImageView art_photo = ViewHolder.get(convertView, R.id.art_photo);
        TextView art_name = ViewHolder.get(convertView, R.id.art_name);
        TextView art_desc = ViewHolder.get(convertView, R.id.art_desc);
        TextView art_price = ViewHolder.get(convertView,R.id.art_price);

        if (getImageWidth() <=0){
            autoGetImage(art_photo,art);
        }else {
            displayImage(art_photo, art);
        }
        art_name.setText(art.getName());
        art_desc.setText(art.getAuthorName() + "." + art.getType());

        // Status 0 shows the current bid price in red on the auction background. Status 1 shows
        // the last procurement's highest price in the normal color on a transparent background.
        // Other values change nothing here.
        if(art.getTradeStatus() == 0){
            art_price.setText(mContext.getString(R.string.price, art.getCurrentBiddingInfo().getCurrentPrice()));
            art_price.setTextColor(mContext.getResources().getColor(R.color.red));
            art_price.setBackgroundResource(R.drawable.auction_tip_bg);
        }else if(art.getTradeStatus() == 1){
            art_price.setText(mContext.getString(R.string.price, art.getLastProcurement().getCurrentHighestPrice()));
            art_price.setTextColor(mContext.getResources().getColor(R.color.adapter_text_color));
            art_price.setBackgroundResource(R.drawable.transparent);
        }
        return convertView;
    }

    @Override
    public void displayImage(ImageView view, Object object) {
        Art art = (Art) object;
        if(!TextUtils.isEmpty(art.getDefaultCoverPath())){
            // The size is passed as width x height, so 300 and 400 give "300x400"; an empty cover
            // path shows the default icon instead.
            ImageLoaderUtil.loadImage(view, ImageUtil.getScaleImageAddress(art.getDefaultCoverPath(), getImageWidth() + "x" + getImageHeight()),R.drawable.default_icon);
        }else {
            view.setImageResource(R.drawable.default_icon);
        }
    }
}
