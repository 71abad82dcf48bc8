/*
 * Binds Topic items to rows with name, description and a grid of up to four pictures. A click on a
 * row opens the topic detail screen. For a topic with pictures, getView builds a new inner
 * GridViewAdapter on each bind and hands it to the row's CommonListView. It also registers a
 * one-shot layout listener that copies the grid's measured height onto the CommonListView.
 * GridViewAdapter sends each address to autoGetImage until its width is positive, then shows it at
 * width-by-width size.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.view.CommonListView;
import com.raldara.yishuxiyi.domain.topic.Topic;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;

public class TopicListAdapter extends BaseListAdapter<Topic> {

	public TopicListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.topiclist_shop_detail_listview_item, null);
		}
		// Final so the row click listener can capture this topic.
		final Topic topic = mList.get(position);

		TextView art_name = ViewHolder.get(convertView, R.id.art_name);
		TextView content = ViewHolder.get(convertView, R.id.content);
		art_name.setText(topic.getName());
		content.setText(topic.getTopicDescription());
		final CommonListView commonListView = ViewHolder.get(convertView, R.id.list);
		// The else branch sets VISIBLE again, so a recycled row hidden for an earlier topic is
		// restored.
		if (null == topic.getPicAddresses() || topic.getPicAddresses().isEmpty()) {
			commonListView.setVisibility(View.GONE);
		} else {
			GridViewAdapter adapter = new GridViewAdapter(mContext);
			// subList(0, 4) keeps indices 0 to 3, e.g. six addresses put four into the grid.
			if (topic.getPicAddresses().size() > 4) {
				adapter.addAll(topic.getPicAddresses().subList(0, 4));
			} else {
				adapter.addAll(topic.getPicAddresses());
			}
			commonListView.setViewAdapter(adapter, 0);
			commonListView.setVisibility(View.VISIBLE);
			// The grid's height is known only after layout, so the copy waits for the next global
			// layout. The listener removes itself on its first call. API 16 and later use
			// removeOnGlobalLayoutListener, and older versions use the earlier
			// removeGlobalOnLayoutListener name for the same action.
			commonListView.getGridView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						commonListView.getGridView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						commonListView.getGridView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					ViewGroup.LayoutParams layoutParams = commonListView.getLayoutParams();
					// The container takes the grid's laid-out height so it shows every grid row.
					layoutParams.height = commonListView.getGridView().getHeight();
					commonListView.setLayoutParams(layoutParams);
				}
			});
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIControl.Discover.startTopicDetailActivity(mContext, topic);
			}
		});
		return convertView;
	}

	@Override
	public void displayImage(ImageView view, Object object) {
		Topic topic = (Topic) object;
		// getCoverPath must not return null, because isEmpty is called on it directly. The
		// requested size is width by height, e.g. "200x150".
		if (!topic.getCoverPath().isEmpty())
			ImageLoaderUtil.loadImage(view, ImageUtil.getScaleImageAddress(topic.getCoverPath(), getImageWidth() + "x" + getImageHeight()),
					R.drawable.default_icon);
		else
			view.setImageResource(R.drawable.default_icon);
	}

	/**
	 * An inner class with its own width. Each topic row with pictures gets a fresh instance.
	 */
	class GridViewAdapter extends BaseListAdapter<String> {

		/**
		 * 构造方法
		 * 
		 * @param context
		 */
		public GridViewAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			if (view == null)
				view = LayoutInflater.from(mContext).inflate(R.layout.art_gridview_item, null);

			ImageView imageView = ViewHolder.get(view, R.id.imageView);
			String url = mList.get(position);
			if (this.getImageWidth() <= 0) {
				autoGetImage(imageView, url);
			} else {
				displayImage(imageView, url);
			}
			return view;
		}

		@Override
		public void displayImage(ImageView view, Object object) {
			String url = object.toString();
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			// The height is set to the width only when the two differ, e.g. width 200 and height 0
			// set the height to 200. Equal values leave the layout params untouched.
			if (getImageWidth() != getImageHeight()) {
				lp.height = this.getImageWidth();
				view.setLayoutParams(lp);
			}
			if (!TextUtils.isEmpty(url))
				ImageLoaderUtil.loadImage(view, ImageUtil.getScaleImageAddress(url, getImageWidth() + "x" + this.getImageWidth()),
						R.drawable.default_icon);
			else
				view.setImageResource(R.drawable.default_icon);
		}
	}
}
