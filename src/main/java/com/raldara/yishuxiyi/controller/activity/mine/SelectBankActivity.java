/*
 * Lists the user's bank cards and lets them pick one to withdraw to. getBankCardList sends the
 * card-list task with arguments 0 and 20 and rebuilds the adapter from the response. It runs from
 * initData, on every onResume and on each pull-to-refresh, so a card added through the header's 添加
 * button shows up when the user returns. Tapping a row stores its position in select, which the
 * adapter reads to show the tick icon, then opens the extract-money screen with that card.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.CommonListView;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.domain.mine.BankCard;
import com.raldara.yishuxiyi.domain.mine.BankCardContent;
import com.raldara.yishuxiyi.util.ToastUtil;

import java.util.ArrayList;

import org.apache.http.util.TextUtils;

/**
 * 选择银行卡
 * 
 */
public class SelectBankActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

	private CommonListView mListView;
	private ArrayList<BankCard> list;
	private SelectBankItemAdapter adapter;
	private SwipeRefreshLayout mSwipeRefresh;
	private TextView mRight_Btn;
	/**
	 * Position of the last tapped row, or -1 before any tap so no row shows the icon; it is not
	 * reset when the list is reloaded.
	 */
	private int select = -1;
	
	
	@Override
	protected void createActivityImpl() {
		setContentView(R.layout.activity_selectbank);
	}
	@Override
	protected void initView() {
		HeaderView header = new HeaderView(mContext);
		header.getLogoImage().setVisibility(View.GONE);
		header.getTitle().setVisibility(View.VISIBLE);
		header.setHeaderTitle("选择银行卡");
		View right_view = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_mine_header_view, null);
		mRight_Btn = (TextView) right_view.findViewById(R.id.edit_account);
		mRight_Btn.setText("添加");
		mRight_Btn.setOnClickListener(this);
		header.getBackBtn().setVisibility(View.VISIBLE);
		header.addHeaderRightView(right_view);
		setHeadView(header);
		mListView = (CommonListView) findViewById(R.id.mCommonListView);
		mListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// notifyDataSetChanged makes getView run again so the icon moves to the tapped
				// row.
				select = position;
				adapter.notifyDataSetChanged();
				// list is the same list given to the adapter on the latest load, so position maps
				// to the card shown in that row.
				UIControl.Common.startExtractMoneyActivity(mContext, list.get(position));
			}
		});
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.selectbank_swiperefresh);
		mSwipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		mSwipeRefresh.setOnRefreshListener(this);
	}
	@Override
	protected void initData() {
		getBankCardList();
	}
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	private void getBankCardList() {
		MineTaskImpl.getInstance().execute(this,
				TaskName.MineTaskName.GET_BANK_CARD_LIST_WITH_MINE,
				new AbstractTaskListener(true) {

					@Override
					public void onFinish(Bundle bundle) {
						int result = bundle.getInt("result");
						if (result == Task.RESULT_OK) {
							ResponseImpl<BankCardContent> baseResp = (ResponseImpl<BankCardContent>) bundle
									.getSerializable("data");
							Object object = baseResp.getData();
							BankCardContent mBankCardContent;
							if (object instanceof BankCardContent) {
								mBankCardContent = (BankCardContent) object;
								list = mBankCardContent.getContent();
								// A new adapter is built on every successful load, so the rows
								// always match the latest response rather than being merged with
								// earlier ones.
								adapter = new SelectBankItemAdapter(mContext);
								adapter.addAll(list);
								mListView.setViewAdapter(adapter, 1);
								mListView.showAbsListView(true, mListView.getAbsListView());
							} else {
								ToastUtil.showToastShort(mContext, "获取列表失败");
							}
						} else {
							showErrorMsg(bundle);
						}
						// Refreshing is stopped after every outcome, whether success, wrong data
						// type or error, so the spinner does not stay on after a pull.
						mSwipeRefresh.setRefreshing(false);
					}
				}, mContext, 0, 20);
	}
	@Override
	public void onRefresh() {
		getBankCardList();		
	}
	
	/**
	 * Binds each BankCard to a selectbank_item row, reusing the recycled view and finding its
	 * children through ViewHolder.get.
	 */
	class SelectBankItemAdapter extends BaseListAdapter<BankCard> {

		SelectBankItemAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.selectbank_item, null);
			}
			TextView mBank_name = ViewHolder.get(view,
					R.id.bank_name);
			TextView mBank_card = ViewHolder.get(view,
					R.id.bank_card);
			ImageView mIcon = ViewHolder.get(view,
					R.id.icon);
			if(select == position){
				mIcon.setVisibility(View.VISIBLE);
			}else{
				mIcon.setVisibility(View.GONE);
			}
			// A card whose bank name is null or empty is labelled 支付宝 instead.
			if(TextUtils.isEmpty(mList.get(position).getBankName())){
				mBank_name.setText("支付宝");
			}else{
				mBank_name.setText(mList.get(position).getBankName());
			}
			mBank_card.setText(mList.get(position).getCardNumber());
			return view;
		}

		/**
		 * No images are loaded for these rows; the icon is only shown or hidden in getView.
		 */
		@Override
		public void displayImage(ImageView imageView, Object data) {
		}
	}
	/**
	 * Handles the header's 添加 button, whose id edit_account comes from the inflated header layout,
	 * by opening the add-account screen.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_account:
			UIControl.Common.startAddAccountActivity(mContext);
			break;

		default:
			break;
		}
	}
}
