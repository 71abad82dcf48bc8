/*
 * Binds Art items into the staggered discover grid, filling a DynamicHeightImageView cover, the
 * name, the author and a price tag. The tag's text, colour and background depend on the trade
 * status. The cover goes through autoGetImage until the base class knows an image width, then
 * through displayImage. Recycled rows are reused, so every branch resets the visibility, text and
 * style it relies on.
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

/**
 * 首页-发现-作品的列表适配器
 *
 */
public class MainDiscoverArtAdapter extends BaseListAdapter<Art> {

    public MainDiscoverArtAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.view_discover_stag_item_view, parent, false);
        }
        DynamicHeightImageView art_photo = ViewHolder.get(v, R.id.art_photo);
        TextView art_name = ViewHolder.get(v, R.id.art_name);
        TextView art_author = ViewHolder.get(v, R.id.art_author);
        TextView art_price = ViewHolder.get(v, R.id.art_price);

        Art art = mList.get(position);

        // No image width known yet means the size is not measured, so the base class's
        // autoGetImage handles this item instead of displayImage.
        if (getImageWidth() <= 0) {
            autoGetImage(art_photo, art);
        } else {
            displayImage(art_photo, art);
        }

        art_name.setText(art.getName());
        art_author.setText(art.getAuthorName());

        // A recycled row may have been hidden by the last branch for a different item, so it is
        // made visible again before the status is checked.
        art_price.setVisibility(View.VISIBLE);
        // Trade status 0 picks the first price available: the current bid if present and non-zero,
        // then the bidding info's current price, then the reference price. It is drawn in red on
        // the auction tip background.
        if (art.getTradeStatus() == 0) {
            if (art.getCurrentBiddingInfo() != null && art.getCurrentBiddingInfo().getCurrentBid() != null && art.getCurrentBiddingInfo().getCurrentBid().getPrice().doubleValue() != 0) {
                art_price.setText(mContext.getString(R.string.price, art.getCurrentBiddingInfo().getCurrentBid().getPrice()));
            } else if(art.getCurrentBiddingInfo() != null && art.getCurrentBiddingInfo().getCurrentPrice() != null){
                art_price.setText(mContext.getString(R.string.price, art.getCurrentBiddingInfo().getCurrentPrice()));
            } else {
                art_price.setText(mContext.getString(R.string.price, art.getReferencePrice()));
            }
            art_price.setTextColor(mContext.getResources().getColor(R.color.red));
            art_price.setBackgroundResource(R.drawable.auction_tip_bg);
        } else if (art.getTradeStatus() == 1) {
            art_price.setText(mContext.getString(R.string.price, art.getReferencePrice()));
            art_price.setTextColor(mContext.getResources().getColor(R.color.adapter_text_color));
            art_price.setBackgroundResource(R.drawable.transparent);
        } else {
            art_price.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void displayImage(ImageView imageView, Object data) {
        final Art art = (Art)data;
        // Only the default cover path is used. Its width is the adapter's image width with a fixed
        // height value, and an empty or null path falls back to the default icon.
        if(!TextUtils.isEmpty(art.getDefaultCoverPath())) {
            ImageLoaderUtil.loadImage(imageView, ImageUtil.getScaleImageAddress(art.getDefaultCoverPath(), getImageWidth() + "x" + 10000), R.drawable.default_icon);
        }else{
            imageView.setImageResource(R.drawable.default_icon);
        }
    }
}
