/*
 * Binds Topic items into discover rows that show either a grid of up to eight thumbnails or one
 * cover image, plus name, description, store name and address text. Each row's GridView keeps its
 * own TopicChildArtsAdapter in its tag, so recycled rows refill that adapter instead of creating
 * another. The grid's height is set after layout from its measured width. The cover path sizes the
 * image through displayImage. An optional edit button opens the topic manager for the bound topic.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.domain.topic.Topic;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;

public class MainDiscoverTopicAdapter extends BaseListAdapter<Topic> {
    /**
     * This field holds the constructor's context apart from the base class's, and it is cast to
     * Activity when the edit button is tapped. The adapter must therefore be built with an
     * Activity whenever editing can be shown.
     */
    private Context mContext;

    /**
     * Chosen once at construction, this decides whether every row shows the edit button.
     */
    private boolean isShowEdite;

    public MainDiscoverTopicAdapter(Context context,boolean isShowEdite){
        super(context);
        this.mContext = context;
        this.isShowEdite=isShowEdite;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.view_discover_topic_image_view, parent, false);
        }
        TextView special_name = ViewHolder.get(v, R.id.discover_special_name);
        TextView special_desc = ViewHolder.get(v, R.id.discover_special_desc);
        TextView special_praise = ViewHolder.get(v, R.id.discover_special_praise);
        TextView special_author_name = ViewHolder.get(v, R.id.discover_special_author_name);
        final GridView special_gridView = ViewHolder.get(v, R.id.discover_special_gridView);
        // The thumbnail grid is disabled and made non-clickable so it does not take presses or
        // clicks itself.
        special_gridView.setEnabled(false);
        special_gridView.setPressed(false);
        special_gridView.setClickable(false);
        ImageView specialImageView = ViewHolder.get(v, R.id.discover_special_image);
        ImageView edit = ViewHolder.get(v, R.id.edit);
        if(isShowEdite){
            edit.setVisibility(View.VISIBLE);
        }else{
            edit.setVisibility(View.GONE);
        }
        // The child adapter is kept in the grid's tag, so a recycled row finds and reuses the
        // adapter it already owns.
        BaseListAdapter<String> childAdapter;
        if (special_gridView.getTag() != null) {
            childAdapter = (BaseListAdapter<String>) special_gridView.getTag();
        } else {
            childAdapter = new TopicChildArtsAdapter(mContext);
            special_gridView.setTag(childAdapter);
        }

        final Topic topic = mList.get(position);

        // The listener is replaced on every bind and captures this position's topic, so a recycled
        // row's button opens the topic now shown.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到编辑界面
                UIControl.Common.startForResultThemmaticManager((Activity) mContext,topic.getId());
            }
        });

        special_name.setText(topic.getName());
        special_desc.setText(topic.getTopicDescription());
        special_author_name.setText(topic.getStoreName());
        special_praise.setText(topic.getAddress());

        // More than two pictures switches to the grid. For example, 3 pictures show all 3, and 12
        // show only the first 8. Two or fewer, or none, show the single cover.
        if (topic.getPicAddresses() != null && topic.getPicAddresses().size() > 2) {
            special_gridView.setVisibility(View.VISIBLE);
            specialImageView.setVisibility(View.GONE);
            // The reused child adapter still holds the previous topic's pictures, so it is emptied
            // before the new ones are added.
            childAdapter.removeAll();
            if (topic.getPicAddresses().size() > 8) {
                childAdapter.addAll(topic.getPicAddresses().subList(0, 8));
            } else {
                childAdapter.addAll(topic.getPicAddresses());
            }
            special_gridView.setAdapter(childAdapter);
            // The grid's width is only known after layout, so the height is computed in a global
            // layout listener. The listener removes itself first so it runs once per bind, using
            // the older method name below API 16.
            special_gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        special_gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        special_gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    int width = special_gridView.getWidth();
                    int horizontalSpacing = mContext.getResources().getDimensionPixelSize(R.dimen.size_6dp);
                    // Four columns share three gaps. A width of 720 with a spacing of 12 gives
                    // (720 - 36) / 4 = 171 per cell. More than four thumbnails need two rows, 171
                    // * 2 + 12 = 354; otherwise one row of 171.
                    int itemWidth = (width - horizontalSpacing * 3) / 4;
                    ViewGroup.LayoutParams lp = special_gridView.getLayoutParams();
                    if (special_gridView.getAdapter().getCount() > 4) {
                        lp.height = itemWidth * 2 + horizontalSpacing;
                    } else {
                        lp.height = itemWidth;
                    }
                    special_gridView.setLayoutParams(lp);
                }
            });
        } else {
            special_gridView.setVisibility(View.GONE);
            specialImageView.setVisibility(View.VISIBLE);
            if (getImageWidth() <= 0) {
                autoGetImage(specialImageView, topic);
            } else {
                displayImage(specialImageView, topic);
            }
        }
        return v;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void displayImage(ImageView imageView, Object data) {
        final Topic topic = (Topic) data;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // The cover is two thirds as high as the image width, so 600 gives 400. Layout params are
        // set only when the height changes, which avoids an extra layout pass on every bind.
        if (lp.height != getImageWidth() * 2 / 3) {
            lp.height = getImageWidth() * 2 / 3;
            imageView.setLayoutParams(lp);
        }
        if(!TextUtils.isEmpty(topic.getCoverPath())) {
            // The request uses the full display width and the computed height through
            // getScaleMatchImageAddress. A missing cover uses the horizontal default icon instead
            // of the square one.
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            ImageLoaderUtil.loadImage(imageView, ImageUtil.getScaleMatchImageAddress(topic.getCoverPath(), width + "x" + lp.height), R.drawable.default_icon);
        }else{
            imageView.setImageResource(R.drawable.default_icon_h);
        }
    }
}
