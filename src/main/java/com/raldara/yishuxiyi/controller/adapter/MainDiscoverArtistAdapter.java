/*
 * Binds Artist items into rows of fragment_artist_child_layout, showing a square photo, the name,
 * a birthday-and-city line and the collection count. Rows passed in as v are reused and their
 * children found via ViewHolder.get. The photo goes through autoGetImage while the base class has
 * no image width, then through displayImage, which resizes the view before loading.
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
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;

/**
 * 首页-艺术家的列表适配器
 *
 */
public class MainDiscoverArtistAdapter extends BaseListAdapter<Artist> {

    public MainDiscoverArtistAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.fragment_artist_child_layout, parent, false);
        }
        ImageView artist_photo = ViewHolder.get(v, R.id.artist_photo);
        TextView artist_name = ViewHolder.get(v, R.id.artist_name);
        TextView artist_desc = ViewHolder.get(v, R.id.artist_desc);
        TextView artist_follow = ViewHolder.get(v, R.id.artist_follow);

        Artist artist = mList.get(position);

        artist_name.setText(artist.getName());
        // A birthday above 0 is prefixed to the city, so 1960 with city "X" shows "1960.X". A
        // birthday of 0 or less shows the city alone.
        if (artist.getBirthday() > 0) {
            artist_desc.setText(artist.getBirthday() + "." + artist.getCity());
        } else {
            artist_desc.setText(artist.getCity());
        }
        // The count is turned into a String first, because TextView.setText(int) would treat the
        // number as a string resource id.
        artist_follow.setText(artist.getCollectionTimes() + "");

        if (getImageWidth() <= 0) {
            autoGetImage(artist_photo, artist);
        } else {
            displayImage(artist_photo, artist);
        }
        return v;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void displayImage(ImageView imageView, Object data) {
        Artist artist = (Artist) data;
        // The height is set to the adapter's picture width to make the photo square; a row that
        // is not laid out yet has a getWidth() of 0.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = getImageWidth();
        imageView.setLayoutParams(lp);
        // A null or empty cover path gets the default icon. Otherwise the request size is width by
        // width, for example "300x300", to match the square view.
        if (artist.getCoverPath() != null && !artist.getCoverPath().isEmpty()) {
            ImageLoaderUtil.loadImage(imageView, ImageUtil.getScaleImageAddress(artist.getCoverPath(), getImageWidth() + "x" + getImageWidth()), R.drawable.default_icon);
        } else {
            imageView.setImageResource(R.drawable.default_icon);
        }
    }
}
