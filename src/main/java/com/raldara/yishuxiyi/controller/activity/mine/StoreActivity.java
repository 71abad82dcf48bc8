/*
 * Shows the user's artworks in three ViewPager pages, each an AllArtFragment created with type 1,
 * 2 or 3, under a tab row with an underline that slides to the active tab. Ids from the art_Ids
 * extra go to every fragment, and each fragment reports its item count through callback, which
 * writes it into the matching tab label. Tab clicks and page swipes both slide the underline from
 * last_index to the new tab. Those animations rely on width, which setLineWidth fills in only
 * after the first layout pass.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.adapter.MainFragmentPagerAdapter;
import com.raldara.yishuxiyi.controller.fragment.AllArtFragment;
import com.raldara.yishuxiyi.interfaces.ArtDetailHeightCallback;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreActivity extends BaseActivity {

	private LinearLayout mAll_Art,mMine_Put,mWidth,mMine_Buy;
	private View mLine;
	private ViewPager mViewPager;
	private int width;
	/**
	 * Public static handle to the most recently created instance, set in createActivityImpl and
	 * replaced by each new one.
	 */
	public static Activity context;
	private TextView mFirst_count,mSecond_count,mThird_count,mRight_Btn;
	/**
	 * Index 0 to 2 of the tab the underline sits under; it is the start position of the next
	 * slide.
	 */
	private int last_index = 0;
	private ArrayList<Long> Ids;
	@Override
	protected void createActivityImpl() {
		// If the extra is missing or not an ArrayList, Ids stays null and null is passed to each
		// fragment.
		Serializable mSerializable = getIntent().getSerializableExtra("art_Ids");
		if(mSerializable instanceof ArrayList<?>){
			Ids = (ArrayList<Long>) mSerializable;
		}
		setContentView(R.layout.activity_store);
		context = this;
	}
	@Override
	protected void initView() {
		HeaderView header = new HeaderView(mContext);
		header.getLogoImage().setVisibility(View.GONE);
		header.getTitle().setVisibility(View.VISIBLE);
		header.setHeaderTitle(R.string.my_storehouse_title);
		View right_view =  LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_header_view, null);
		mRight_Btn = (TextView) right_view.findViewById(R.id.edit_account);
		mRight_Btn.setText("上传");
		mRight_Btn.setOnClickListener(this);
		header.addHeaderRightView(right_view);
		setHeadView(header);
		header.getBackBtn().setVisibility(View.VISIBLE);
		mWidth = (LinearLayout) findViewById(R.id.width);
		mLine = findViewById(R.id.index_line);
		setLineWidth();
		mFirst_count = (TextView) findViewById(R.id.first_count);
		mSecond_count = (TextView) findViewById(R.id.second_count);
		mThird_count = (TextView) findViewById(R.id.third_count);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setCurrentItem(0);
		// A limit of 3 covers both neighbours of any page, so none of the three fragments is torn
		// down while swiping between them.
		mViewPager.setOffscreenPageLimit(3);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		AllArtFragment mAllArt = AllArtFragment.getInstance(1,Ids);
		AllArtFragment mMinePut = AllArtFragment.getInstance(2,Ids);
		AllArtFragment mMineBuy = AllArtFragment.getInstance(3,Ids);
		mAllArt.setCallback(callback);
		mMinePut.setCallback(callback);
		mMineBuy.setCallback(callback);
		fragments.add(mAllArt);
		fragments.add(mMinePut);
		fragments.add(mMineBuy);
		MainFragmentPagerAdapter mAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(),fragments);
		mViewPager.setAdapter(mAdapter);
		mAll_Art = (LinearLayout) findViewById(R.id.all_Art);
		mMine_Put = (LinearLayout) findViewById(R.id.mine_Put);
		mMine_Buy = (LinearLayout) findViewById(R.id.mine_Buy);
		mAll_Art.setOnClickListener(new StoreOnclickListener(0));
		mAll_Art.setSelected(true);
		mMine_Put.setOnClickListener(new StoreOnclickListener(1));
		mMine_Buy.setOnClickListener(new StoreOnclickListener(2));
		setViewPagerOnPagerChangeListener();
	}
	/**
	 * viewpager滑动切换监听
	 */
	private void setViewPagerOnPagerChangeListener(){
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				TranslateAnimation ta;
				switch(position){
				case 0:
					mAll_Art.setSelected(true);
					mMine_Put.setSelected(false);
					mMine_Buy.setSelected(false);
					// width / 3 uses integer division: with width 1080 each tab is 360 px, so
					// moving from tab 2 to tab 0 slides the line from 720 to 0. setFillAfter keeps
					// the line at the end position, since the animation does not change the view's
					// layout.
					ta = new TranslateAnimation(last_index * (width / 3), width / 3 * 0,0, 0);
					ta.setFillAfter(true);
					ta.setDuration(300);
					mLine.startAnimation(ta);
					last_index = 0;
					break;
				case 1:
					mAll_Art.setSelected(false);
					mMine_Put.setSelected(true);
					mMine_Buy.setSelected(false);
					ta = new TranslateAnimation(last_index * (width / 3), width / 3 * 1,0, 0);
					ta.setFillAfter(true);
					ta.setDuration(300);
					mLine.startAnimation(ta);
					last_index = 1;
					break;
				case 2:
					mAll_Art.setSelected(false);
					mMine_Put.setSelected(false);
					mMine_Buy.setSelected(true);
					ta = new TranslateAnimation(last_index * (width / 3), width / 3 * 2,0, 0);
					ta.setFillAfter(true);
					ta.setDuration(300);
					mLine.startAnimation(ta);
					last_index = 2;
					break;
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	/**
	 * mWidth has no width before layout, so this waits for the first global layout. The listener
	 * removes itself so it runs once, sizes the line to a third of the row and 2 px high, and
	 * records width. Until it runs, width is 0 and every slide goes from 0 to 0.
	 */
	private void setLineWidth(){
		ViewTreeObserver ob=mWidth.getViewTreeObserver();  
	      ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
	              @SuppressWarnings("deprecation")  
	              @Override  
	              public void onGlobalLayout() {  
	                     mWidth.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
	                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth.getWidth() / 3,2);
	                    mLine.setLayoutParams(params);
	                    width = mWidth.getWidth();     
	              }  
	         });  
	}
	@Override
	protected void initData() {

	}
	/**
	 * Types 1 to 3 match the values given to AllArtFragment.getInstance; any other type is
	 * ignored.
	 */
	private ArtDetailHeightCallback callback = new ArtDetailHeightCallback() {
		 
		@Override
		public void callBack(int count, int type) {
			switch (type) {
			case 1:
				mFirst_count.setText("("+count+")");
				break;
			case 2:
				mSecond_count.setText("("+count+")");
				break;
			case 3:
				mThird_count.setText("("+count+")");
				break;
			}
		}
	};
	/**
	 * Tab click: it slides the underline and sets last_index before setCurrentItem. The
	 * onPageSelected that follows therefore starts its animation from the new index and the line
	 * stays under the clicked tab.
	 */
	class StoreOnclickListener implements View.OnClickListener {
		private int index;

		public StoreOnclickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			TranslateAnimation ta = new TranslateAnimation(last_index * (width / 3), index * (width / 3),0, 0);
			ta.setFillAfter(true);
			ta.setDuration(300);
			mLine.startAnimation(ta);
			last_index = index;
			mViewPager.setCurrentItem(index);
		}
	}
	/**
	 * The header's 上传 button opens the upload screen with null as its argument.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_account:
			UIControl.Common.startUploadStoreActivity(mContext,null);
			break;

		default:
			break;
		}
	}
}
