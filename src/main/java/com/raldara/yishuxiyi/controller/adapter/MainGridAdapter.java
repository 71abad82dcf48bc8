/*
 * Binds DictionaryType entries into main grid cells made of an icon and a title. The title is the
 * entry's value, and the icon is a local drawable chosen by the entry's id, so no image is loaded
 * through the base class. Rows passed in as v are reused and their children found via
 * ViewHolder.get.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.domain.other.DictionaryType;

public class MainGridAdapter extends BaseListAdapter<DictionaryType> {

    public MainGridAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.view_main_grid_item_view, parent, false);
        }
        final DictionaryType dictionaryType = mList.get(position);
        ImageView grid_icon = ViewHolder.get(v, R.id.grid_icon);
        TextView grid_title = ViewHolder.get(v, R.id.grid_title);
        grid_title.setText(dictionaryType.getValue());
        // Ids 3 to 12 each map to their own drawable, so id 7 shows id_7. Any other id, such as 0,
        // 2 or 13, falls back to id_0, so every cell gets an icon.
        switch (dictionaryType.getId()){
            case 3:
                grid_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_3));
                break;
            case 4:
                grid_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_4));
                break;
            case 5:
                grid_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_5));
                break;
            case 6:
                grid_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_6));
                break;
            case 7:
                grid_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_7));
                break;
            case 8:
                grid_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_8));
                break;
            case 9:
                grid_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_9));
                break;
            case 10:
                grid_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_10));
                break;
            case 11:
                grid_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_11));
                break;
            case 12:
                grid_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_12));
                break;
            default:
                grid_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_0));
                break;
        }
        return v;
    }

    /**
     * This adapter loads no remote images, since its icons come from the id switch in getView, so
     * the base class hook is left empty.
     */
    @Override
    public void displayImage(ImageView imageView, Object data) {

    }
}
