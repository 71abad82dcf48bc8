/*
 * Binds each User to a reused row showing an icon, the name, the certification type and the
 * formatted registration date.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.domain.User;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.Utils;

/**
 * 用户列表适配器
 *
 */
public class UserAdapter extends BaseListAdapter<User> {

    public UserAdapter(Context context) {
        super(context);
    }

    @Override
    public void displayImage(ImageView imageView, Object uri) {
    }

    /**
     * Caches the four child views of a row so that reused rows skip the findViewById lookups.
     */
    class HolderView {
        public ImageView imageView;
        public TextView tip1;
        public TextView tip2;
        public TextView tip3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // A new row builds its holder here; a reused row gets it back from the tag stored under
        // R.id.holder_view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_art_common_adapter, parent, false);
            holderView = new HolderView();
            holderView.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holderView.tip1 = (TextView) convertView.findViewById(R.id.tip1);
            holderView.tip2 = (TextView) convertView.findViewById(R.id.tip2);
            holderView.tip3 = (TextView) convertView.findViewById(R.id.tip3);
        } else {
            holderView = (HolderView) convertView.getTag(R.id.holder_view);
        }
        User item = mList.get(position);
        // A null icon address clears the image, so a reused row does not keep the previous user's
        // icon.
        if (item.getIconAddress() != null) {
        	holderView.imageView.setImageURI(ImageUtil.getImageUriAddress(item.getIconAddress()));
        } else {
            holderView.imageView.setImageURI(null);
        }
        holderView.tip1.setText(item.getName());
        holderView.tip2.setText(Utils.stringFormat(mContext, R.string.user_detail_type, item.getCertificationType(), ""));
        holderView.tip3.setText(Utils.stringFormat(mContext, R.string.user_detail_register_time, Utils.timeFormatDay(item.getCreateDate()), ""));
        // The tag is written on every bind, so the next reuse of a freshly inflated view finds its
        // holder.
        convertView.setTag(R.id.holder_view, holderView);
        return convertView;
    }
}
