/*
 * Binds artists to rows with a cover photo, a name, a city and birthday line, and an embedded grid
 * of up to four of the artist's pictures. Each bound row gets a fresh GridViewAdapter, handed to
 * the row's CommonListView as a grid, and a click listener that opens the artist detail screen.
 * Covers load through displayImage at the configured size, or through the base autoGetImage when
 * no width is set.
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
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.view.CommonListView;
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;

public class ArtistsAdapter extends BaseListAdapter<Artist> {

    public ArtistsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.artists_shop_detail_listview_item, null);
        }

        final Artist artist = mList.get(position);
        ImageView photo = ViewHolder.get(convertView, R.id.photo);
        TextView art_name = ViewHolder.get(convertView, R.id.art_name);
        TextView city_time = ViewHolder.get(convertView, R.id.city_time);
        CommonListView commonListView = ViewHolder.get(convertView, R.id.list);

        // A null or empty picture list hides the whole embedded list, so a recycled row does not
        // keep an earlier artist's grid.
        if (artist.getPicAddresses() == null || artist.getPicAddresses().isEmpty()) {
            commonListView.setVisibility(View.GONE);
        } else {
            ArtistsAdapter.GridViewAdapter adapter = new ArtistsAdapter.GridViewAdapter(mContext);
            // show at most four pictures
            if (artist.getPicAddresses().size() > 4) {
                // subList gives a view of the first four entries, indices 0 to 3, so an artist
                // with six pictures shows only four.
                adapter.addAll(artist.getPicAddresses().subList(0, 4));
            } else {
                adapter.addAll(artist.getPicAddresses());
            }
            // Type 0 makes CommonListView bind and show its GridView.
            commonListView.setViewAdapter(adapter, 0);
            commonListView.setVisibility(View.VISIBLE);
        }

        if (getImageWidth() <= 0) {
            autoGetImage(photo, artist);
        } else {
            displayImage(photo, artist);
        }
        art_name.setText(artist.getName());
        city_time.setText(artist.getCity() + "." + artist.getBirthday());
        // The listener is replaced on each bind and captures the final artist, so a recycled row
        // opens the artist it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIControl.Discover.startArtitsDetailActivity(mContext, artist);
            }
        });
        return convertView;
    }

    @Override
    public void displayImage(ImageView view, Object object) {
        Artist artist = (Artist) object;
        if (artist.getCoverPath() != null && !TextUtils.isEmpty(artist.getCoverPath())) {
            ImageLoaderUtil.loadImage(view, ImageUtil.getScaleMatchImageAddress(artist.getCoverPath(), getImageWidth() + "x" + getImageHeight()), R.drawable.default_icon);
        } else {
            view.setImageResource(R.drawable.default_icon);
        }
    }

    /**
     * Shows each picture URL as an image, and uses each item's position as its id.
     */
    class GridViewAdapter extends BaseListAdapter<String> {
        public GridViewAdapter(Context context) {
            super(context);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.art_gridview_item, null);
            }
            ImageView imageView = ViewHolder.get(view, R.id.imageView);
            String url = mList.get(i);
            displayImage(imageView, url);
            return view;
        }

        @Override
        public void displayImage(ImageView view, Object object) {
            String url = object.toString();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // When the configured width and height differ, the view's height is set to the width
            // value. The picture itself is always requested at 200x200.
            if (getImageWidth() != getImageHeight()) {
                lp.height = getImageWidth();
                view.setLayoutParams(lp);
            }
            if (!TextUtils.isEmpty(url)) {
                ImageLoaderUtil.loadImage(view, ImageUtil.getScaleMatchImageAddress(url, 200 + "x" + 200), R.drawable.default_icon);
            } else {
                view.setImageResource(R.drawable.default_icon);
            }
        }


    }
}
