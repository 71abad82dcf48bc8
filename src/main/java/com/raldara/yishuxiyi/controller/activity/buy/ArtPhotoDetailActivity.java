/*
 * Shows every picture of an Art passed in the intent extra "art_detail" in a Gallery, with a row
 * of dot indicators beneath it that marks the selected picture. initView looks up the gallery, the
 * dot container and the header. initData needs those fields, so initView has to run first.
 * initData then fills the adapter and builds one dot per picture address. Its selection listener
 * recolours the dots, and a tap on any picture closes the screen.
 */
package com.raldara.yishuxiyi.controller.activity.buy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.adapter.ArtDetailGalleryAdapter;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.domain.Art;

import java.io.Serializable;

/**
 * @ClassName: ArtPhotoDetailActivity. <br/>
 * @Description: 作品图片详情. <br/>
 */
public class ArtPhotoDetailActivity extends BaseActivity{
	
	/** @Fields gallery: 图片浏览控件. */
	private Gallery mGallery; 
	
	/** @Fields adapter: 图片适配器. */
	private BaseListAdapter mAdapter; 
	
	/** @Fields group: 底部视图容器. */
	private ViewGroup group;  
	
	/** @Fields views: 底部原点指示器. */
	private ImageView imageView ,views[]; 
	
	/** @Fields headerView: 标题头. */
	private HeaderView headerView;

	@Override
	protected void createActivityImpl() {
		// The layout set here must contain the gallery and viewGroup ids that initView looks up.
		setContentView(R.layout.activity_art_photo_detail);
	}

	@Override
	protected void initView() {
		headerView = new HeaderView(mContext);
		setHeadView(headerView); 
		headerView.getBackBtn().setVisibility(View.VISIBLE);
		mGallery = (Gallery) findViewById(R.id.gallery);
		group = (ViewGroup) findViewById(R.id.viewGroup);
	} 

	@Override
	protected void initData() {
		// A missing extra gives null, which fails the instanceof check just like a wrong type, so
		// the activity finishes without showing anything.
		Serializable serializable = getIntent().getSerializableExtra("art_detail");
		if(serializable instanceof Art){
			Art art = (Art) serializable;
			// 创建图片适配器
			mAdapter = new ArtDetailGalleryAdapter(mContext);
			// The adapter and the views array are both sized from getPicAddresses(), so dot i
			// always stands for picture i.
			mAdapter.addAll(art.getPicAddresses());
			// 底部原点指示器
			views = new ImageView[art.getPicAddresses().size()];
			// 初始二始化底部原点的显示
			initGalleryBottomView(art.getPicAddresses().size());
			// 设置适配器
			mGallery.setAdapter(mAdapter);
			// 设置点击事件，点击图片，就是退后图片详情
			mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					finish();
					
				}

			});
			// 选中图片时更新底部原点指示器
			mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
					// Each pass marks the selected dot again and resets every other dot. After the
					// loop only the dot at position has the selected drawable. For example, with 3
					// pictures and position 1, dots 0 and 2 get gallery_bottom_point.
					for (int i = 0; i < views.length; i++) {
						views[position].setBackgroundResource(R.drawable.gallery_bottom_point_p);
						if (position != i) {
							views[i].setBackgroundResource(R.drawable.gallery_bottom_point);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
			headerView.setHeaderTitle(art.getName());
		} else {
			// intent中的数据错误
			finish();
		}
	}
	
	/**
	 * @Title: initGalleryBottomView
	 * @Description: 初始二始化底部原点的显示.
	 * @param imageSize 作品数量.
	 * @return void
	 */
	private void initGalleryBottomView(int imageSize) {
		// 先移除所有底部原点
		group.removeAllViews();
		// 创建底部原点指示器
		for (int i = 0; i < imageSize; i++) {
			// These params carry a 10 pixel left margin and are the ones handed to addView, which
			// spaces the dots apart.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 0, 0);
			// The imageView field only ends up holding the last dot created; the selection
			// listener reads the views array instead.
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(15, 15));
			views[i] = imageView;
			// Dot 0 starts out selected; after that the gallery's selection listener recolours the
			// dots.
			if (i == 0) {
				// 默认选中第一个
				views[i].setBackgroundResource(R.drawable.gallery_bottom_point_p);
			} else {
				// 其他原点都设置为非焦点状态
				views[i].setBackgroundResource(R.drawable.gallery_bottom_point);
			}
			// 将底部原点添加到容器中
			group.addView(views[i], params);
		}
	}

}
