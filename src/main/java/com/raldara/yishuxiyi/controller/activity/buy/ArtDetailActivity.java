/*
 * Shows one artwork's details and lets the user bid on it, make a procurement offer, share it or
 * follow it. Each onResume reads the id from the "common_key" extra and requests the details, and
 * the callback passes the result to displayData. When the request yields no Art, displayData falls
 * back to the "art_detail" Serializable extra. displayData stores mArt and sets currentPrice,
 * currentAuctionPrice and incrementPrice, which onClick's price buttons and onAuction then read.
 * It also runs a one-second Timer countdown for bidding items and puts the works fragment in
 * fragment_container.
 */
package com.raldara.yishuxiyi.controller.activity.buy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.BuyTaskImpl;
import com.raldara.yishuxiyi.api.task.impl.DiscoverTaskImpl;
import com.raldara.yishuxiyi.api.task.impl.OtherTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.adapter.ArtDetailGalleryAdapter;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.controller.fragment.PriceFragment;
import com.raldara.yishuxiyi.controller.fragment.WorksFragment;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.BiddingInfo;
import com.raldara.yishuxiyi.domain.shop.LastProcurement;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.ShareSdkUtil;
import com.raldara.yishuxiyi.util.ThreadUtil;
import com.raldara.yishuxiyi.util.ToastUtil;
import com.raldara.yishuxiyi.util.UserUtil;
import com.raldara.yishuxiyi.util.Utils;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 艺术品详情界面。
 * <p>
 * 提供艺术品详细信息和拍卖功能（洽购和投标）。
 *
 */
public class ArtDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Artwork on screen. It stays null until the first detail callback reaches displayData, so the
     * click handlers check it before use.
     */
    private Art mArt;

    private HeaderView headerView;

    private TextView mArtAuctionEndTime;
    private EditText mAuctionPriceView;
    private TextView test_price;
    private TextView collection_num;
    private BaseListAdapter mAdapter;
    private Gallery mGallery;
    private Fragment worksFragment;
    private Fragment priceFragment;
    private Fragment evaluateFragment;
    private RadioGroup radioGroup;
    private ImageView collectionBtn;//收藏按钮

    private ImageView shareBtn;//分享

    private View auctionLayout;
    private TextView mPriceAuction;
    private ImageView mPriceDown;
    private ImageView mPriceUp;

    private ImageView[] views;
    private ViewGroup group;

    private boolean isAuction = false;//是否在拍卖中
    /**
     * Floor for lowering an offer and the base of the minimum bid. It is set from the bidding info
     * in displayData and stays 0 for an artwork without one.
     */
    private double currentPrice = 0;//当前价格，设置价格显示的提示框
    /**
     * Offer being edited. The up and down buttons move it in steps of incrementPrice, and
     * onAuction overwrites it with the parsed field text.
     */
    private double currentAuctionPrice = 0;//拍卖时的当前价格
    /**
     * Price step for the buttons and the bid minimum. With no bidding info it stays 0, and the
     * buttons then leave the price unchanged.
     */
    private double incrementPrice = 0;//加价幅度

    /**
     * Only one countdown is kept: displayData cancels the previous Timer before it starts another.
     */
    private Timer timer;
    /**
     * Holds the last indicator dot that initGalleryBottomView built.
     */
    private ImageView view;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_art_detail);
    }

    /**
     * Binds the header, price controls, gallery and tabs, and makes this activity the listener for
     * the price down and up, bid, share and follow buttons, all handled in onClick.
     */
    @Override
    protected void initView() {
        headerView = new HeaderView(mContext);
        setHeadView(headerView);

        headerView.getBackBtn().setVisibility(View.VISIBLE);
        headerView.getLogoImage().setVisibility(View.GONE);
        headerView.getTitle().setVisibility(View.VISIBLE);

        View view = LayoutInflater.from(mContext).inflate(R.layout.view_header_right_share_view,null,false);
        headerView.addHeaderRightView(view);

        mArtAuctionEndTime = (TextView) findViewById(R.id.art_detail_auction_end_time);
        collection_num = (TextView) findViewById(R.id.collection_num);
        test_price = (TextView) findViewById(R.id.test_price);

        mGallery = (Gallery) findViewById(R.id.gallery);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);

        collectionBtn = (ImageView) findViewById(R.id.collection_btn);

        mAuctionPriceView = (EditText) findViewById(R.id.current_price);

        group = (ViewGroup) findViewById(R.id.viewGroup);

        auctionLayout = findViewById(R.id.auction_layout);

        mPriceDown = (ImageView) findViewById(R.id.auction_detail_price_down);
        mPriceUp = (ImageView) findViewById(R.id.auction_detail_price_up);
        mPriceAuction = (TextView) findViewById(R.id.auction_detail_auction);

        radioGroup.setOnCheckedChangeListener(this);

        mPriceDown.setOnClickListener(this);
        mPriceUp.setOnClickListener(this);
        mPriceAuction.setOnClickListener(this);

       shareBtn = (ImageView) findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(this);

        collectionBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Defaults to -1 when the extra is missing, and the request is sent with that id anyway.
        long artId = getIntent().getLongExtra("common_key",-1L);
        // Reloads on every resume, so coming back from login or a trade refreshes the prices and
        // the follow state.
        getArtDetail(artId);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auction_detail_price_down:
                // Lowering is allowed only while the result stays at or above currentPrice. For
                // example, with current 1000 and step 100, presses go 1200 → 1100 → 1000, and the
                // next press is ignored because 900 < 1000.
                if(currentPrice<=currentAuctionPrice-incrementPrice){
                    currentAuctionPrice = currentAuctionPrice - incrementPrice;
                    mAuctionPriceView.setText("" + currentAuctionPrice);
                }
                break;
            case R.id.auction_detail_price_up: {
                // Raising has no upper limit. The field shows the double's text, e.g. "1100.0".
                currentAuctionPrice = currentAuctionPrice + incrementPrice;
                mAuctionPriceView.setText("" + currentAuctionPrice);
                break;
            }
            case R.id.auction_detail_auction: {
                if(mArt != null){
                    onAuction();
                }
                break;
            }
            case R.id.share_btn:
                if(mArt != null){
                    new ShareSdkUtil().ShareArt(mArt,mContext);
                }

                break;
            case R.id.collection_btn:
                if(mArt != null){
                    requestCollectionArt();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the countdown while the activity is hidden. The reload in onResume starts a new
        // one through displayData.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Both fragments are created in displayData from the current mArt.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.works_introduction:
                addFragmentToStack(worksFragment);
                break;
            case R.id.price_list:
                addFragmentToStack(priceFragment);
                break;
        }
    }

    /**
     * Replaces whatever occupies fragment_container without adding a back-stack entry.
     * commitAllowingStateLoss lets the swap run from an async callback even after the state has
     * been saved.
     */
    private void addFragmentToStack(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        LogUtil.e("BaseActivity","mContext:"+mContext);
        if(mContext!=null){
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Login is checked first, then empty input. A price that does not parse as a double, such as
     * a lone ".", counts as 0, which both trade branches refuse.
     */
    private void onAuction(){
        if(UserUtil.getCurrentUser() == null){
            UIControl.Common.startLoginActivity(mContext);
        }else if(mAuctionPriceView.getText().length() == 0){
            showMsg("请输入洽购价格");
        }else{
            //洽购:1,投标:0
            try {
                // The emptiness check above guarantees some text here. Unparseable text becomes 0.
                currentAuctionPrice = Double.valueOf(mAuctionPriceView.getText().toString());
            } catch (NumberFormatException e) {
                currentAuctionPrice = 0;
            }
            // Trade status 1 sends PROCUREMENT_BID with the price and then the procurement id.
            // Status 0 sends BID with the bidding id and then the price. Any other status sends
            // nothing.
            if(mArt.getTradeStatus() == 1){//洽购
                if(mArt.getLastProcurement() == null){
                    showMsg("洽购信息为空!");
                }else {
                    // A procurement offer only needs to be positive; unlike a bid, there is no
                    // step minimum.
                    if (currentAuctionPrice <= 0) {
                        ToastUtil.showToastShort(mContext, R.string.art_auction_empty_tip_txt1);
                        mAuctionPriceView.requestFocus();
                    } else {
                        setLoadingViewVisible();

                        BuyTaskImpl.getInstance().execute(mContext, TaskName.BuyTaskName.PROCUREMENT_BID, new AbstractTaskListener() {
                            @Override
                            public void onFinish(Bundle data) {
                                int retCode = data.getInt("result");
                                if (retCode == Task.RESULT_OK) {
                                    // Locks the price field after a successful offer; no code in
                                    // this class enables it again.
                                    mAuctionPriceView.setEnabled(false);
                                    ToastUtil.showToastShort(mContext, R.string.art_auction_success);
                                } else {
                                    showErrorMsg(data);
                                }
                                // The loading view is hidden on both success and failure.
                                setLoadingViewGone();
                            }
                        }, mContext, currentAuctionPrice, mArt.getLastProcurement().getId());
                    }
                }
            }else if(mArt.getTradeStatus() == 0){   //投标
                // A bid must reach currentPrice + incrementPrice. For example, with current 1000
                // and step 100, 1050 is refused with a toast naming the step, and 1100 is sent.
                if (mAuctionPriceView.getText().length() == 0 || currentAuctionPrice < (currentPrice + incrementPrice)) {
                    ToastUtil.showToastShort(mContext, getString(R.string.art_auction_empty_tip_txt, incrementPrice));
                    mAuctionPriceView.requestFocus();
                    // Puts the cursor after the typed text so the user can correct it in place.
                    mAuctionPriceView.setSelection(mAuctionPriceView.length());
                } else {
                    setLoadingViewVisible();
                    BuyTaskImpl.getInstance().execute(mContext, TaskName.BuyTaskName.BID, new AbstractTaskListener() {
                        @Override
                        public void onFinish(Bundle data) {
                            int retCode = data.getInt("result");
                            if (retCode == Task.RESULT_OK) {
                                mAuctionPriceView.setEnabled(false);
                                ToastUtil.showToastShort(mContext, R.string.art_auction_success);
                            } else {
                                showErrorMsg(data);
                            }
                            setLoadingViewGone();
                        }
                    }, mContext, mArt.getCurrentBiddingInfo().getId(), currentAuctionPrice);
                }
            }
        }
    }

    /**
     * 获取艺术品详情
     */
    public void getArtDetail(long artId){
        // The loading view shown here is hidden first thing in the callback, whatever the result.
        setLoadingViewVisible();
        DiscoverTaskImpl.getInstance().execute(mContext, TaskName.DiscoverTaskName.GET_ART_DETAIL, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle data) {
                int retCode = data.getInt("result");
                setLoadingViewGone();
                // Stays null on failure or when the payload is not an Art, which makes displayData
                // use the intent extra.
                Art art = null;
                if (retCode == Task.RESULT_OK) {
                    ResponseImpl resp = (ResponseImpl) data.getSerializable("data");
                    Object object = resp.getData();
                    if (object instanceof Art) {
                         art = (Art) object;
                    }
                } else {
                    showErrorMsg(data);
                }
                displayData(art);
            }
        }, mContext, artId);
    }

    /**
     * 请求收藏艺术品
     */
    public void requestCollectionArt() {
        // Disabled so that no second toggle can be sent while one is pending. It is re-enabled in
        // the callback whether or not the request succeeds.
        collectionBtn.setEnabled(false);

        // Sends 1 when the art is currently followed and 0 otherwise. On success it flips
        // isHasCollect locally and swaps the icon to match the new state.
        OtherTaskImpl.getInstance().execute(mContext, TaskName.OtherTaskName.FOCUS_ART, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle data) {
                int result = data.getInt("result");

                collectionBtn.setEnabled(true);

                if (result == Task.RESULT_OK) {
                    if(mArt.isHasCollect()){
                        mArt.setIsHasCollect(false);
                        collectionBtn.setImageResource(R.drawable.special_collection_icon);
                    }else{
                        mArt.setIsHasCollect(true);
                        collectionBtn.setImageResource(R.drawable.colection);
                    }
                    ToastUtil.showToastShort(mContext,mArt.isHasCollect() ? "关注成功" : "取消关注成功");
                } else {
                    showErrorMsg(data);
                }
            }
        }, mContext, mArt.getId(), mArt.isHasCollect() ? 1 : 0);
    }



    /**
     * Needs an Art from either the response or the "art_detail" extra, because mArt is
     * dereferenced right after it is chosen.
     */
    private void displayData(Art art){
        Serializable serializable = getIntent().getSerializableExtra("art_detail");
        if (art == null) {
            mArt = (Art) serializable;
        }else{
            mArt =art;
        }


        // Uses the same icon mapping as requestCollectionArt, so both paths agree on which
        // drawable means followed.
        if(mArt.isHasCollect()){//如果已收藏
            collectionBtn.setImageResource(R.drawable.colection);
        }else{
            collectionBtn.setImageResource(R.drawable.special_collection_icon);
        }

        headerView.setHeaderTitle(mArt.getName());
        if(mArt.getPicAddresses()!=null) {
            mAdapter = new ArtDetailGalleryAdapter(mContext);
            mAdapter.addAll(mArt.getPicAddresses());

            // Sized to the picture count; initGalleryBottomView fills one dot per slot.
            views = new ImageView[mArt.getPicAddresses().size()];

            initGalleryBottomView(mArt.getPicAddresses().size());

            mGallery.setAdapter(mAdapter);

            // 左右移动指示小圆点
            mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Highlights the dot at the selected position and resets every other dot.
                    for (int i = 0; i < views.length; i++) {
                        views[position]
                                .setBackgroundResource(R.drawable.gallery_bottom_point_p);
                        if (position != i) {
                            views[i].setBackgroundResource(R.drawable.gallery_bottom_point);
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });

            mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Opens the photo detail for the whole art; the clicked position is not
                    // passed.
                    UIControl.Discover.startArtPhotoDetailActivity(mContext,mArt);
                }
            });
        }



        // Read once here; the countdown tasks below capture it as final.
        final BiddingInfo biddingInfo = mArt.getCurrentBiddingInfo();
        LastProcurement mLastProcurement = mArt.getLastProcurement();

        // A resume without a stop leaves the last countdown running, so it stops before a new one
        // starts.
        if (timer != null) {
            timer.cancel();
        }
        // Status 0 is bidding, -1 is off sale, and any other value is treated as procurement.
        if(mArt.getTradeStatus() == 0){//投标
            // Bidding has already started.
            if(biddingInfo.getStartBidDate() < System.currentTimeMillis()){//投标中（已过开始时间）
                timer = new Timer();

                //判断流拍
                if(biddingInfo.getEndDate() < System.currentTimeMillis() && biddingInfo.getCurrentBid() == null){
                    mArtAuctionEndTime.setText("已流拍");//流拍
                    auctionLayout.setVisibility(View.GONE);
                }else {
                    final TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                       // Runs on the Timer thread. The remaining-time text is computed there and
                       // then handed to the UI thread to be set.
                       final String formatTime = Utils.timeCalculateUtil(mContext, biddingInfo.getEndDate(),
                                    biddingInfo.getStartBidDate());

                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mArtAuctionEndTime.setText(formatTime);
                                mPriceAuction.setText("出价");
                            }
                        }, 1000L);
                        }
                    };
                    // Ticks every second starting immediately. The Timer is cancelled in onStop,
                    // onDestroy and the next displayData.
                    timer.schedule(timerTask, 0L, 1000L);
                }
            }else { // 等待投标
                (findViewById(R.id.auction_layout)).setVisibility(View.GONE);
                // Bidding has not started, so the controls start hidden. Each tick counts down
                // toward the start date.
                timer = new Timer();
                final TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        final String formatTime = Utils.timeCalculateUtilBegin(mContext,biddingInfo.getStartBidDate());

                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Once the start time passes, this shows the bid controls during
                                // the same tick, without a reload.
                                if(biddingInfo.getStartBidDate() <= System.currentTimeMillis() && auctionLayout.getVisibility() != View.VISIBLE){
                                    auctionLayout.setVisibility(View.VISIBLE);
                                }
                                mArtAuctionEndTime.setText(formatTime);
                                mPriceAuction.setText("出价");
                            }
                        },1000L);

                    }
                };

                timer.schedule(timerTask, 0L, 1000L);
            }
        }else if(mArt.getTradeStatus() == -1){//已下架
            mArtAuctionEndTime.setText("已下架");
            (findViewById(R.id.auction_layout)).setVisibility(View.GONE);
        }else{//洽购
            mArtAuctionEndTime.setText("藏品洽购中");//未拍卖中
            // Seeds the procurement price from the current highest price, when a procurement
            // exists.
            if(mLastProcurement!=null){
                currentAuctionPrice = mLastProcurement.getCurrentHighestPrice();
            }
            // The highest price is shown as the hint only to a logged-in user, and only when a
            // highest procurement bid exists. Otherwise the hint shows currentPrice.
            if((UserUtil.getCurrentUser() != null) && (mArt.getLastProcurement() != null) && (null != mArt.getLastProcurement().getCurrentHighestProcurementBid())) {
                mAuctionPriceView.setHint(getString(R.string.art_auction_current_price_txt, mArt.getLastProcurement().getCurrentHighestPrice()));
            }else{
                mAuctionPriceView.setHint(getString(R.string.art_auction_current_price_txt,currentPrice));
            }
            // Procurement offers are typed in, so the step buttons are hidden.
            mPriceDown.setVisibility(View.GONE);
            mPriceUp.setVisibility(View.GONE);

            if(mLastProcurement!=null){
                // If bidding info exists, the block further down overwrites this reference-price
                // text.
                test_price.setText("参考价"+mLastProcurement.getReferencePrice());
            }
        }

        // With zero collections the layout's own text is left in place.
        if(mArt.getCollectionTimes()!=0){
            collection_num.setText(getString(R.string.art_detail_collection_text, mArt.getCollectionTimes()));
        }

        // An owner cannot trade their own artwork. This runs after the trade-status branches, so
        // it hides the controls even where a branch left them visible.
        if(null != UserUtil.getCurrentUser() && mArt.getOwner().getId() == UserUtil.getCurrentUser().getId()){
            (findViewById(R.id.auction_layout)).setVisibility(View.GONE);
        }

        // Bidding info overrides every price set above, including the currentAuctionPrice seeded
        // from the procurement.
        if(biddingInfo != null) {
            test_price.setText(getString(R.string.art_detail_test_price_text, biddingInfo.getReferencePrice())+"(加价幅度:"+biddingInfo.getIncrement()+")");
            currentPrice = biddingInfo.getCurrentPrice();
            currentAuctionPrice = biddingInfo.getCurrentPrice();
            incrementPrice = biddingInfo.getIncrement();

            mAuctionPriceView.setHint(getString(R.string.art_auction_current_price_txt0, currentPrice));
            // While the field is focused and empty, the hint is cleared. If it has text, the
            // cursor moves to the end. When focus leaves an empty field, the hint returns with
            // currentPrice.
            mAuctionPriceView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        if(mAuctionPriceView.length()==0){
                            mAuctionPriceView.setHint("");
                        }else{
                            mAuctionPriceView.setSelection(mAuctionPriceView.length());
                        }
                    }else{
                        if(mAuctionPriceView.length() == 0) {
                            mAuctionPriceView.setHint(getString(R.string.art_auction_current_price_txt, currentPrice));
                        }
                    }

                }
            });
        }
        // Rebuilt on every display so that the tabs always reflect the newest mArt.
        worksFragment = WorksFragment.getInstance(mArt);
        priceFragment = PriceFragment.getInstance(mArt);

        // The detail callback can arrive after onDestroy, so the fragment swap is skipped once the
        // activity is destroyed.
        if(mContext!=null&&!Activity_Destroy){
            addFragmentToStack(worksFragment);
        }
    }


    /**
     * Builds num dots of 15×15 px, each with a 10 px left margin, and highlights the first. views
     * must already hold at least num slots.
     */
    private void initGalleryBottomView(int num) {

        // Clears the old dots so that a reload does not append a second row.
        group.removeAllViews();
        for (int i = 0; i < num; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 0);

            view = new ImageView(mContext);
            view.setLayoutParams(new LinearLayout.LayoutParams(15, 15));
            views[i] = view;

            if (i == 0) {
                views[i].setBackgroundResource(R.drawable.gallery_bottom_point_p);
            } else {
                views[i].setBackgroundResource(R.drawable.gallery_bottom_point);
            }
            group.addView(views[i], params);
        }
    }

    /**
     * Set in onDestroy and checked by displayData before it touches fragments.
     */
    private boolean Activity_Destroy ;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Activity_Destroy  =true;
        if (timer != null) {
            timer.cancel();
        }
    }
}
