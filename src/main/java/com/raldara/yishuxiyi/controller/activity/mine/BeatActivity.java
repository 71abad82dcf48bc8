/*
 * Lets the user put an artwork up for auction and submit it to the server. The artwork arrives as
 * a Serializable intent extra. initData shows its size, material, name, author, year and cover,
 * and pre-fills the freight and reserve price from its last procurement. The user picks start and
 * end times into two text views. The confirm button checks the inputs and the time window, getData
 * copies the fields into an AuctionBean, and getActionArt sends that bean as the AUCTION_ART task.
 * On success the screen returns RESULT_OK and closes.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.mine.AuctionBean;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.TimePickerUtil;
import com.raldara.yishuxiyi.util.ToastUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上架艺术品界面
 * 
 */
public class BeatActivity extends BaseActivity {
	/* 控件 */
	private TextView mRight_Btn, mMaterial, mName_time, mArt_name, mSize;
	/**
	 * getData parses mPrice, mAdd_price, mLeast_price and mFreight with Double.valueOf, so they
	 * must hold plain numbers.
	 */
	private EditText mPrice, mStart_price, mAdd_price, mLeast_price, mFreight;
	/**
	 * These texts are parsed with the pattern "yyyy-MM-dd HH:mm:ss" in both onClick and getData,
	 * so text in any other form fails to parse.
	 */
	private TextView mStart_time, mStop_time;
	private ImageView mPhoto;
	/**
	 * Holds the artwork passed in by the caller. It stays null when the extra is missing or is not
	 * an Art.
	 */
	private Art art;
	private LinearLayout mStart_time_btn, mStop_time_btn;
	
	/* 数据 */
	private AuctionBean mAuctionBean ;
	

	protected void createActivityImpl() {
		// The extra is read under the key "common_object"; the instanceof check keeps an extra of
		// the wrong type from being cast.
		Serializable mSerializable = getIntent().getSerializableExtra("common_object");
		if(mSerializable instanceof Art){
			art = (Art) mSerializable;
		}
		setContentView(R.layout.activity_beat);
	}

	protected void initView() {
		HeaderView header = new HeaderView(mContext);
		header.setHeaderTitle("上架艺术品");
		header.getBackBtn().setVisibility(View.VISIBLE);
		
		// The confirm button comes from another layout. Its id edit_account is the case onClick
		// uses to submit.
		View right_view = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_header_view, null);
		mRight_Btn = (TextView) right_view.findViewById(R.id.edit_account);
		mRight_Btn.setText("确认上拍");
		header.addHeaderRightView(right_view);
		mRight_Btn.setOnClickListener(this);
		
		mPrice = (EditText) findViewById(R.id.price);
		mStart_price = (EditText) findViewById(R.id.start_price);
		mAdd_price = (EditText) findViewById(R.id.add_price);
		mLeast_price = (EditText) findViewById(R.id.least_price);
		mFreight = (EditText) findViewById(R.id.freight);	
		
		mStart_time = (TextView) findViewById(R.id.start_time);
		mStop_time = (TextView) findViewById(R.id.stop_time);	
		mSize =  (TextView) findViewById(R.id.size);              
	
		mArt_name =  (TextView) findViewById(R.id.name); 
		mName_time =  (TextView) findViewById(R.id.author_name_time); 
		mMaterial =  (TextView) findViewById(R.id.material);         
		mPhoto =  (ImageView) findViewById(R.id.photo);
		
		mStart_time_btn = (LinearLayout) findViewById(R.id.start_time_btn);
		mStart_time_btn.setOnClickListener(this);
		mStop_time_btn = (LinearLayout) findViewById(R.id.end_time_btn);
		mStop_time_btn.setOnClickListener(this);
		
		setHeadView(header);
	}

	protected void initData() {
		Log.i("tag", "art:"+art.toString());
		/* 建立对象 */
		mAuctionBean  = new AuctionBean();
		/* 艺术品尺寸 */
		if(art != null){
			// A null or zero height gives two dimensions. For example, length 50 and width 40 give
			// "50(cm)X40(cm)"; a height of 30 adds "X30(cm)".
			if(art.getHigh() == null || art.getHigh().intValue() == 0){
				mSize.setText(art.getLength() + "(cm)X" + art.getWidth() + "(cm)");
			}else{
				mSize.setText(art.getLength() + "(cm)X" + art.getWidth() + "(cm)X" + art.getHigh() + "(cm)");
			}
		}
		/* 运费 */
		if(art.getLastProcurement() != null && art.getLastProcurement().getFreight() > 0){
			// Freight is pre-filled only when the last procurement exists and its freight is above
			// zero; otherwise the field starts empty.
			mFreight.setText(art.getLastProcurement().getFreight() + "");
		}
		/* 保留价 */
		if(art.getLastProcurement() != null && art.getLastProcurement().getCurrentHighestPrice() > 0){
			// The reserve price defaults to the current highest price of the last procurement,
			// again only when that price is positive.
			mLeast_price.setText(art.getLastProcurement().getCurrentHighestPrice() + "");
		}
		/* 艺术材质 */
		if(art.getType() != null){
			mMaterial.setText(art.getType());
		}
		/* 艺术品名称 */
		if(art != null && art.getName() != null){
			mArt_name.setText(art.getName());
		}
		/* 作者信息 */
		if(art.getAuthor() != null && art.getAuthor().getName() != null && art.getProduceYear() != 0){
			mName_time.setText(art.getAuthor().getName() + "." + art.getProduceYear() + "(年)");
		}else if(art.getAuthor() != null && art.getAuthor().getName() != null && art.getProduceYear() == 0){
			mName_time.setText(art.getAuthor().getName());
		}else if(art.getAuthor() == null && art.getProduceYear() != 0){
			mName_time.setText(art.getProduceYear() + "(年)");
		}else if(art.getAuthor() != null && art.getAuthor().getName() == null && art.getProduceYear() != 0){
			mName_time.setText(art.getProduceYear() + "(年)");
		}
		
		/* 拍品头像 */
		if(art != null && art.getDefaultCoverPath() != null){
			// The cover path is requested scaled to 100x100, with default_icon as the fallback
			// image.
			ImageLoaderUtil.loadImage(mPhoto, ImageUtil.getScaleImageAddress(art.getDefaultCoverPath() + "", "100x100"), R.drawable.default_icon);
		}else{
			// View.setBackground only exists from Jelly Bean (API 16), so older devices use the
			// deprecated setBackgroundDrawable.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
				mPhoto.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_icon));
			}else{
				mPhoto.setBackground(getResources().getDrawable(R.drawable.default_icon));
			}
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start_time_btn:
			TimePickerUtil.showTimePicker(mContext, mStart_time);
			break;
		case R.id.end_time_btn:
			TimePickerUtil.showTimePicker(mContext, mStop_time);
			break;	
		// Confirm button. If any of the six required inputs is empty, a toast is shown and nothing
		// is sent.
		case R.id.edit_account:
			/* 判断字符串是否为空 */
			if(mPrice.getText().toString().isEmpty() || mAdd_price.getText().toString().isEmpty() || 
					mLeast_price.getText().toString().isEmpty() || mFreight.getText().toString().isEmpty() || 
					mStart_time.getText().toString().isEmpty() || mStop_time.getText().toString().isEmpty()){
				ToastUtil.showToastShort(mContext, "请输入有意义的拍品数据");
			}else{
				/* 结束时间在开始时间之后 */
				if(!mStart_time.getText().toString().isEmpty() && !mStop_time.getText().toString().isEmpty()){
					// 注意格式化时间的SimpleDateFormat的构造参数和后面格式化的参数要统一，不然会出现错误
					SimpleDateFormat sp = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String startTime = mStart_time.getText().toString();
					long start = 0; // 开始的时间戳
					String stopTime = mStop_time.getText().toString();
					long stop = 0;// 结束的时间戳
					// A parse failure is printed and leaves the value at 0. A start of 0 makes
					// start - now negative, so the "not before now" toast appears.
					try {
						start = sp.parse(startTime).getTime();
						stop = sp.parse(stopTime).getTime();
					} catch (Exception e) {
						e.printStackTrace(); 
					}
					long now = System.currentTimeMillis();
					// The limit is 15 days, or 1,296,000,000 ms, from now to the start time.
					if ((start - now) > 1000L * 60 * 60 * 24 * 15) {

						ToastUtil.showToastLong(mContext, "拍卖开始时间距离现在不能超过15天");

					} else if ((start - now) < 0) {

						ToastUtil.showToastLong(mContext, "拍卖开始时间不能小于当前时间");

					} else if (((stop - start) < 0)
							|| ((stop - start) > (1000L * 60 * 60 * 72))) {

						ToastUtil.showToastLong(mContext, "拍卖结束时间距离开始时间不能超过72小时");

					} else {
						// Reached only when all three time checks pass.
						getData();				
					}
				}		
			}
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Parses the times and numbers again and fills mAuctionBean. Any exception, such as a
	 * non-numeric price, is printed and stops before getActionArt, so no request is sent and no
	 * message is shown.
	 */
	private void getData(){
		try {
			String startTime = mStart_time.getText().toString();
			String stopTime = mStop_time.getText().toString();

			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date start = f.parse(startTime);// 起拍时间
			Date stop = f.parse(stopTime);// 结束时间

			
			/* 确定参考价格 */
			mAuctionBean.setReferencePrice(Double.valueOf(mPrice.getText().toString()));
			/* 确定结束时间 */
			mAuctionBean.setEndDate(stop.getTime());
			/* 确定开始时间 */
			mAuctionBean.setStartBidDate(start.getTime());
			/* 运费 */
			mAuctionBean.setFreight(Double.valueOf(mFreight.getText().toString()));
			/* 每次加价 */
			mAuctionBean.setIncrement(Double.valueOf(mAdd_price.getText().toString()));
			/* 上拍作品ID */
			mAuctionBean.setItemId(Integer.parseInt(art.getId().toString()));
			/* 保留价 */
			mAuctionBean.setReservePrice(Double.valueOf(mLeast_price.getText().toString()));
			/* 起拍价 */
			mAuctionBean.setStartPrice(0D);
			// Sent only after every field was set without an exception.
			getActionArt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the loading view and runs the AUCTION_ART task with mAuctionBean. The listener first
	 * checks the task result code and then the server response's isOK.
	 */
	private void getActionArt() {
		setLoadingViewVisible();
		MineTaskImpl.getInstance().execute(mContext,
				TaskName.MineTaskName.AUCTION_ART, new AbstractTaskListener() {

					@Override
					public void onFinish(Bundle resultData) {
						int result = resultData.getInt("result");
						if (result == Task.RESULT_OK) {
							ResponseImpl baseResp = (ResponseImpl) resultData
									.getSerializable("data");
							if (baseResp.isOK()) {
								ToastUtil.showToastShort(mContext,"上拍成功");
								// The result intent carries true under "common_object"; setResult
								// hands it back to the caller before finish closes the screen.
								Intent intent = new Intent(mContext,NegotiationArtActivity.class);
								intent.putExtra("common_object", true);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								ToastUtil.showToastShort(mContext, "上拍失败");
							}
						} else {
							showErrorMsg(resultData);
						}
						// Hides the loading view on each result path, after the outcome has been
						// handled.
						setLoadingViewGone();
					}
				}, mContext, mAuctionBean);

	}

}
