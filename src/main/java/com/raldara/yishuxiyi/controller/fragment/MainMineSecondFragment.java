/*
 * Builds the account page: the current user's name, mood and avatar, three order counts (wait_pay,
 * wait_delivery, wait_receiving) and buttons that open other screens. A radio group toggles
 * orderType between buying (1) and selling (0), and getOrderChange fetches the counts for that
 * type into the three TextViews. initView must run before initData, because initData and the
 * request callback write into the views it looks up. onResume runs the count request and initData
 * again, so changes made in other screens show when the page comes back.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.BuyTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.activity.view.CircleImageView;
import com.raldara.yishuxiyi.controller.fragment.base.BaseFragment;
import com.raldara.yishuxiyi.domain.User;
import com.raldara.yishuxiyi.domain.buy.OrderChange;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.UserUtil;

public class MainMineSecondFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Snapshot of the logged-in user taken in initData; null when nobody is logged in.
     */
    private User user;
    /**
     * 1 for orders as buyer, 0 as seller; starts on buying and is passed both to the count request
     * and to the order screens.
     */
    private int orderType = 1;

    private CircleImageView account_photo;
    private TextView account_name, account_desc;
    private TextView wait_pay_count, wait_delivery_count, wait_receiving_count;

    public static MainMineSecondFragment getInstance() {
        return new MainMineSecondFragment();
    }

    @Override
    protected void initView(View view) {
        View mManager = view.findViewById(R.id.manager_btn);
        View mMine = view.findViewById(R.id.mine_btn);
        View mStore = view.findViewById(R.id.store_house_btn);
        View mUpload = view.findViewById(R.id.upload_btn);
        View mArte = view.findViewById(R.id.art_btn);
        View mSetting = view.findViewById(R.id.setting_btn);

        View wait_pay_layout = view.findViewById(R.id.wait_pay_layout);
        View wait_delivery_layout = view.findViewById(R.id.wait_delivery_layout);
        View wait_receiving_layout = view.findViewById(R.id.wait_receiving_layout);
        wait_pay_count = (TextView) view.findViewById(R.id.wait_pay_count);
        wait_delivery_count = (TextView) view.findViewById(R.id.wait_delivery_count);
        wait_receiving_count = (TextView) view.findViewById(R.id.wait_receiving_count);
        RadioGroup mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        account_photo = (CircleImageView) view.findViewById(R.id.account_photo);
        account_name = (TextView) view.findViewById(R.id.account_name);
        account_desc = (TextView) view.findViewById(R.id.account_desc);
        // This fragment handles the radio group and every button; onClick tells the buttons apart
        // by view id.
        mRadioGroup.setOnCheckedChangeListener(this);
        mArte.setOnClickListener(this);
        mStore.setOnClickListener(this);
        mUpload.setOnClickListener(this);
        mManager.setOnClickListener(this);
        mMine.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        wait_pay_layout.setOnClickListener(this);
        wait_delivery_layout.setOnClickListener(this);
        wait_receiving_layout.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // The edit button lives in the activity header, not in this layout, so it is taken from
        // MainActivity and routed into onClick; it reaches the edit_account case only if it
        // carries that id.
        View editAccount = ((MainActivity) getActivity()).getHeaderEditViewBtn();
        editAccount.setOnClickListener(this);
        user = UserUtil.getCurrentUser();
        // The counts are requested even with no user; the profile views are only filled when one
        // exists.
        getOrderChange(orderType);
        if (user != null) {
            account_name.setText(user.getNickName());
            account_desc.setText(user.getMood());
            if (!TextUtils.isEmpty(user.getIconAddress())) {
                // Asks for a 200x200 scaled variant of the icon with the account_username drawable
                // as fallback; with no icon address the view keeps its layout image.
                ImageLoaderUtil.loadImage(account_photo,
                        ImageUtil.getScaleImageAddress(user.getIconAddress(), "200x200"),
                        R.drawable.account_username);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manager_btn:
                UIControl.Common.startAccountSecondManagerActivity(mContext);
                break;
            case R.id.edit_account:
                UIControl.Common.startPersonalDetailActivity(mContext);
                break;
            case R.id.wait_pay_layout:
                // The second argument picks the row (0 for wait_pay, 1 for wait_delivery, 2 for
                // wait_receiving) and orderType picks the side, so wait_delivery on the selling
                // tab opens 1 with type 0.
                UIControl.Auction.startArtOrderChangeActivity(mContext, 0, orderType);
                break;
            case R.id.wait_delivery_layout:
                UIControl.Auction.startArtOrderChangeActivity(mContext, 1, orderType);
                break;
            case R.id.wait_receiving_layout:
                UIControl.Auction.startArtOrderChangeActivity(mContext, 2, orderType);
                break;
            case R.id.mine_btn:
                // With no user logged in this opens the login screen, as the tabs do.
                if (UserUtil.getCurrentUser() == null) {
                    UIControl.Common.startLoginActivity(mContext);
                    break;
                }
                // Certification status picks the shop screen: -1 and 2 open the shop page, 0 and 1
                // open the shop list, and any other value opens nothing.
                switch (UserUtil.getCurrentUser().getCertificationStatus()) {
                    case -1:
                        UIControl.Common.startMineShopActivity(mContext);
                        break;
                    case 0:
                        UIControl.Common.startMineShopListActivity(mContext);
                        break;
                    case 1:
                        UIControl.Common.startMineShopListActivity(mContext);
                        break;
                    case 2:
                        UIControl.Common.startMineShopActivity(mContext);
                        break;
                }
                break;
            case R.id.upload_btn:
                UIControl.Common.startUploadStoreActivity(mContext, null);
                break;
            case R.id.store_house_btn:
                UIControl.Common.startStoreActivity(mContext);
                break;
            case R.id.art_btn:
                UIControl.Common.startAllArtistListActivity(mContext, 0);
                break;
            case R.id.setting_btn:
                UIControl.Common.startSettingActivity(mContext);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_second, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves orderType unchanged, but the counts are still fetched again.
        switch (checkedId) {
            case R.id.my_order_buy:
                orderType = 1;
                break;
            case R.id.my_order_sell:
                orderType = 0;
                break;
        }
        getOrderChange(orderType);
    }

    @Override
    public void onResume() {
        // Runs each time the page comes back into view; on first display it follows the initData
        // call already made in onCreateView.
        super.onResume();
        getOrderChange(orderType);
        initData();
    }

    /**
     * The type is sent as the request's order side; the callback does not compare it with the
     * current orderType, so whichever response arrives last sets the counts.
     */
    private void getOrderChange(int type) {
        BuyTaskImpl.getInstance().execute(mContext, TaskName.BuyTaskName.GET_CHANGING_ORDER, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (Task.RESULT_OK == result) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    if (object instanceof OrderChange) {
                        OrderChange orderChange = (OrderChange) object;
                        // Each count is appended to an empty string so setText takes it as text;
                        // setText with an int would treat it as a resource id.
                        wait_pay_count.setText(orderChange.getWaitPayOrder() + "");
                        wait_delivery_count.setText(orderChange.getWaitShippingOrder() + "");
                        wait_receiving_count.setText(orderChange.getWaitReceivingOrder() + "");
                    }
                } else {
                    // On failure the previous counts stay on screen.
                    showErrorMsg(bundle);
                }
            }
        }, mContext, type);
    }
}
