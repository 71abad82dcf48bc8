/*
 * Shows the user's collected topics, artworks and artists as three pager tabs, each with its own
 * fragment and title. Every fragment gets a type number and the shared callBack, which it uses to
 * report its item count. numberCallback writes that count onto the matching tab title.
 */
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
	
	private ViewPagerTitleView artsTitle,topicsTitle,artistsTitle;
	
	@Override
	protected void initView() {
		super.initView();
		mHeaderView.setHeaderTitle(R.string.buy_collection_title);
	}

	@Override
	protected void initData() {
		// Tab order is topics, artworks, artists, but the type numbers are 1, 0 and 2, so the type
		// does not equal the tab position.
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(CollectionTopicsFragment.getInstance(1,callBack));
		fragmentList.add(CollectionArtsFragment.getInstance(0,callBack));
		fragmentList.add(CollectionArtistsFragment.getInstance(2,callBack));
		
		List<ViewPagerTitleView> titleList = new ArrayList<ViewPagerTitleView>();
		topicsTitle = new ViewPagerTitleView(mContext,R.string.buy_collection_topic);
		artsTitle = new ViewPagerTitleView(mContext,R.string.buy_collection_artwork);
		artistsTitle = new ViewPagerTitleView(mContext,R.string.buy_collection_art);
		
		titleList.add(topicsTitle);
		titleList.add(artsTitle);
		titleList.add(artistsTitle);
		initViewPager(fragmentList, titleList);
	}
	
	/**
	 * Created when the activity object is constructed, so it is already set when initData passes
	 * it to the fragments.
	 */
	private DragGridViewListener callBack = new DragGridViewListener() {
		
		@Override
		public void callBack(int positon) {
			
		}
		
	
		@Override
		public void numberCallback(int type, long total) {
			// numberCallback maps 0, 1 and 2 to artsTitle, topicsTitle and artistsTitle, the numbers
			// given to the fragments. Other values are ignored.
			switch (type) {
			case 0:
				// The null checks skip a count that arrives before initData has created the
				// titles.
				if(artsTitle!=null){
					// The string round trip turns the long into an int; a total beyond the int
					// range makes Integer.valueOf throw NumberFormatException.
					artsTitle.setCount(Integer.valueOf(total+""));
				}
				break;
			case 1:
				if(topicsTitle!=null){
					topicsTitle.setCount(Integer.valueOf(total+""));
				}
				break;
			case 2:
				if(artistsTitle!=null){
					artistsTitle.setCount(Integer.valueOf(total+""));
				}
				break;
			}
		}
	};
}
