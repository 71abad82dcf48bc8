package com.raldara.yishuxiyi.controller.activity.mine;

import android.support.v4.app.Fragment;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.base.BaseViewPagerActivity;
import com.raldara.yishuxiyi.controller.activity.view.ViewPagerTitleView;
import com.raldara.yishuxiyi.controller.fragment.CollectionArtistsFragment;
import com.raldara.yishuxiyi.controller.fragment.CollectionArtsFragment;
import com.raldara.yishuxiyi.controller.fragment.CollectionTopicsFragment;
import com.raldara.yishuxiyi.interfaces.DragGridViewListener;

import java.util.ArrayList;
import java.util.List;

public class CollectionsActivity extends BaseViewPagerActivity {
	
	private ViewPagerTitleView viewPager0,viewPager1,viewPager2;
	
	@Override
	protected void initView() {
		super.initView();
		mHeaderView.setHeaderTitle(R.string.buy_collection_title);
	}

	@Override
	protected void initData() {
		// Fragments and titles are added in the same order, topics, arts, then artists, so tab i
		// shows fragment i.
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(CollectionTopicsFragment.getInstance(1,callBack));
		fragmentList.add(CollectionArtsFragment.getInstance(0,callBack));
		fragmentList.add(CollectionArtistsFragment.getInstance(2,callBack));
		
		List<ViewPagerTitleView> titleList = new ArrayList<ViewPagerTitleView>();
		viewPager1 = new ViewPagerTitleView(mContext,R.string.buy_collection_topic);
		viewPager0 = new ViewPagerTitleView(mContext,R.string.buy_collection_artwork);
		viewPager2 = new ViewPagerTitleView(mContext,R.string.buy_collection_art);
		
		titleList.add(viewPager1);
		titleList.add(viewPager0);
		titleList.add(viewPager2);
		initViewPager(fragmentList, titleList);
	}
	
	private DragGridViewListener callBack = new DragGridViewListener() {
		
		@Override
		public void callBack(int positon) {
			
		}
		
	
		@Override
		public void numberCallback(int Ifg, long Num) {
			// numberCallback maps 0, 1 and 2 to viewPager0, viewPager1 and viewPager2, the numbers
			// given to the fragments. Other values are ignored.
			switch (Ifg) {
			case 0:
				// The title views are created after the fragments, so a callback before they exist
				// is skipped.
				if(viewPager0!=null){
					// A count outside the int range makes Integer.valueOf throw.
					viewPager0.setCount(Integer.valueOf(Num+""));
				}
				break;
			case 1:
				if(viewPager1!=null){
					viewPager1.setCount(Integer.valueOf(Num+""));
				}
				break;
			case 2:
				if(viewPager2!=null){
					viewPager2.setCount(Integer.valueOf(Num+""));
				}
				break;
			}
		}
	};
}
