/*
 * Binds a list of Art items into rows of art_detail_listview_item, each showing a photo, the name,
 * an "author.type" line and a price. A recycled row passed in as v is filled again rather than
 * inflated anew, and ViewHolder.get finds the child views inside it. When the base class reports
 * no image width yet, the art goes to autoGetImage; otherwise displayImage loads the first picture
 * scaled to the adapter's image size.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.content.Context;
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

public class ArtistsArtAdapter extends BaseListAdapter<Art> {

    public ArtistsArtAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.art_detail_listview_item, null);
        }
        Art art = mList.get(position);
        ImageView art_photo = ViewHolder.get(v, R.id.art_photo);
        TextView art_name = ViewHolder.get(v, R.id.art_name);
        TextView art_author = ViewHolder.get(v, R.id.art_author);
        TextView art_price = ViewHolder.get(v, R.id.art_price);
        // The price needs a last procurement with a non-zero reference price. Otherwise the text
        // is cleared so a recycled row does not keep the previous item's price.
        if(art.getLastProcurement()!=null&&art.getLastProcurement().getReferencePrice()!=0){
            art_price.setText(mContext.getString(R.string.art_auction_current_price_txt1,art.getLastProcurement().getReferencePrice()));
        }else {
            art_price.setText("");
        }
        if (getImageWidth() <= 0) {
            autoGetImage(art_photo, art);
        } else {
            displayImage(art_photo, art);
        }
        art_name.setText(art.getName());
        // Both parts must be non-null. An author "A" with type "Oil" shows as "A.Oil", and if
        // either part is missing the line is cleared.
        if(art.getAuthorName()!=null&&art.getType()!=null){
            art_author.setText(art.getAuthorName() + "." + art.getType());
        }else{
            art_author.setText("");
        }
        return v;
    }

    @Override
    public void displayImage(ImageView imageView, Object data) {
        Art art = (Art) data;
        // Only the first picture address is used. The scaled address carries a size such as
        // "300x200", built from the adapter's image width and height, and an item with no pictures
        // gets the default icon.
        if (art.getPicAddresses() != null && !art.getPicAddresses().isEmpty()) {
            String imgAdress = art.getPicAddresses().get(0);
            ImageLoaderUtil.loadImage(imageView, ImageUtil.getScaleImageAddress("" + imgAdress, getImageWidth() + "x" + getImageHeight()), R.drawable.default_icon);
        } else {
            imageView.setImageResource(R.drawable.default_icon);
        }
    }
}
