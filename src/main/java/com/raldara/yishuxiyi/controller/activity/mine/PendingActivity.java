/*
 * Shows one art piece fetched by its id and lets the user list it for sale with a price and a
 * fare. The base activity drives the flow: createActivityImpl reads the id and sets the layout,
 * initView builds the header and binds the views, and initData starts getArt. getArt stores art
 * and, through showView, fills the text fields. The header's right button then runs onClick, which
 * checks the user's certification and the two fields before getShowArt sends them with art's id.
 * The loading view is shown before each request and hidden again in the request callbacks.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.ToastUtil;
import com.raldara.yishuxiyi.util.UserUtil;

/**
 * Handles its own clicks: initView registers the activity as the header button's listener, so
 * onClick below receives them.
 */
public class PendingActivity extends BaseActivity {

    private ImageView mPhoto;
    private TextView mArt_name;
    private TextView mMaterial;
    private TextView mSize;
    private TextView mAuthor_Name_Time;
    private TextView mPrice;
    private TextView mFare;
    private TextView mRight_Btn;

    /**
     * Null until getArt succeeds; showView reads every displayed value from it and getShowArt
     * sends its id.
     */
    private Art art;
    private long id;

    @Override
    protected void createActivityImpl() {
        // The intent must carry "id" as a Long: a missing extra unboxes null and throws
        // NullPointerException, and a value of another type fails the cast.
        id = (Long) getIntent().getSerializableExtra("id");
        setContentView(R.layout.activity_pending);
    }

    @Override
    protected void initView() {
        HeaderView header = new HeaderView(mContext);
        header.getBackBtn().setVisibility(View.VISIBLE);
        header.getLogoImage().setVisibility(View.GONE);
        header.getTitle().setVisibility(View.VISIBLE);
        // The inflated header layout holds the button with id edit_account, which is the id
        // onClick matches.
        View right_view = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_header_view, null);
        mRight_Btn = (TextView) right_view.findViewById(R.id.edit_account);
        mRight_Btn.setText("上架艺术品");
        mRight_Btn.setOnClickListener(this);
        header.addHeaderRightView(right_view);
        setHeadView(header);
        // The loading view stays up until getArt's callback hides it.
        setLoadingViewVisible();


        mPhoto = (ImageView) findViewById(R.id.photo);
        mArt_name = (TextView) findViewById(R.id.art_name);
        mMaterial = (TextView) findViewById(R.id.material);
        mSize = (TextView) findViewById(R.id.size);
        mAuthor_Name_Time = (TextView) findViewById(R.id.author_name_time);
        mPrice = (TextView) findViewById(R.id.price);
        mFare = (TextView) findViewById(R.id.fare);

    }

    @Override
    protected void initData() {

        getArt();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_account:
                // Only a certification status of exactly 1 may list; any other value just shows a
                // toast and sends nothing.
                if (UserUtil.getCurrentUser().getCertificationStatus() != 1) {
                    ToastUtil.showToastShort(mContext, "您的艺廊尚未开通，请前往[我的艺廊]申请，等待小蜥尽快为您审核，通过后即可上架！谢谢！");
                } else if (TextUtils.isEmpty(mPrice.getText()) || TextUtils.isEmpty(mFare.getText())){
                    ToastUtil.showToastShort(mContext,"请输入有意义的参数");
                } else {
                    try {
                        getShowArt();
                    } catch (NumberFormatException e) {
                        // A price such as "." is no number: nothing is sent.
                        setLoadingViewGone();
                        ToastUtil.showToastShort(mContext,"请输入有意义的参数");
                    }
                }

                break;
        }
    }

    private void getArt() {

        MineTaskImpl.getInstance().execute(mContext,
                TaskName.MineTaskName.GET_ART, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle result) {
                        // Success needs two levels: the task result code, then the server
                        // response's isOK. Each failure hides the loading view and shows the error
                        // from the bundle.
                        int resultCode = result.getInt("result");
                        if (resultCode == Task.RESULT_OK) {
                            ResponseImpl baseResp = (ResponseImpl) result.getSerializable("data");
                            if (baseResp.isOK()) {
                                // Data of another type leaves art unchanged and the fields
                                // unfilled.
                                if (baseResp.getData() instanceof Art) {
                                    art = (Art) baseResp.getData();
                                    if (art != null){
                                        showView();
                                    }

                                    setLoadingViewGone();
                                }
                            } else {
                                setLoadingViewGone();
                                showErrorMsg(result);
                            }
                        } else {
                            setLoadingViewGone();
                            showErrorMsg(result);
                        }
                    }
                }, mContext, id);
    }

    private void showView() {
        // The thumbnail name appends a 100x100 suffix to the cover path, with default_icon as the
        // placeholder.
        ImageLoaderUtil.loadImage(mPhoto, "https://203.0.113.10:9999/thumbs/ysxy/resource/" + art.getDefaultCoverPath()
                + "_100x100_1.png", R.drawable.default_icon);

        // The art's own reference price is filled in only when it is positive; the other fields are
        // filled whatever the price.
        if (art.getReferencePrice() != null && art.getReferencePrice() > 0) {
            mPrice.setText(art.getReferencePrice() + "");
        }

        if (!TextUtils.isEmpty(art.getDefaultCoverPath())) {
            ImageLoaderUtil.loadImage(mPhoto, ImageUtil.getScaleImageAddress(art.getDefaultCoverPath(), "100x100"), R.drawable.default_icon);
        }

        // A positive price in the current bidding info overrides the one set above; otherwise only
        // a hint is set, so the field keeps any text set above.
        if (art.getCurrentBiddingInfo() != null && art.getCurrentBiddingInfo().getReferencePrice() > 0) {
            mPrice.setText(art.getCurrentBiddingInfo().getReferencePrice() + "");
        } else {
            mPrice.setHint("请输入参考价(￥)");
        }

        // A freight of 60.0 shows as "60.0". Zero or null leaves the field empty with a hint,
        // which onClick then rejects as empty.
        if (art.getFreight() != null && art.getFreight() > 0) {
            mFare.setText(art.getFreight() + "");
        } else {
            mFare.setHint("请输入运费(￥)");
        }

        if (art.getType() != null) {
            mMaterial.setText(art.getType());
        }
        mArt_name.setText(art.getName() + "");
        // With an author named A and a year of 2010 this reads "A.2010(年)"; a year of 0 falls back
        // to the art's name.
        if (art.getProduceYear() != 0) {
            mAuthor_Name_Time.setText(art.getAuthor().getName() + "." + art.getProduceYear() + "(年)");
        } else {
            mAuthor_Name_Time.setText(art.getName() + "");
        }

        // A null or zero height gives two dimensions: length 50 and width 40 give "50cmX40cm", and
        // a height of 10 adds "X10cm".
        if (art.getHigh() == null || art.getHigh().intValue() == 0) {
            mSize.setText(art.getLength() + "cmX" + art.getWidth() + "cm");
        } else {
            mSize.setText(art.getLength() + "cmX" + art.getWidth() + "cmX" + art.getHigh() + "cm");
        }


    }

    /**
     * Sends the listing request. Price and fare text are parsed as Doubles, so the fare shown from
     * the art (e.g. "60.0") is accepted. Uses the art loaded by getArt.
     */
    private void getShowArt() {
        // Shown before the arguments below are parsed, so a NumberFormatException leaves it
        // visible and the catch in onClick has to hide it.
        setLoadingViewVisible();
        // Both fields are parsed with Double.valueOf while this call is built, before the task
        // runs; art must already be set by getArt.
        MineTaskImpl.getInstance().execute(mContext,
                TaskName.MineTaskName.SHOW_ART, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle result) {
                        int resultCode = result.getInt("result");
                        if (resultCode == Task.RESULT_OK) {
                            ResponseImpl baseResp = (ResponseImpl) result.getSerializable("data");
                            if (baseResp.isOK()) {
                                setLoadingViewGone();
                                ToastUtil.showToastShort(mContext,"成功上架");
                                // Opens the shop list and then finishes, so going back does not
                                // return to this screen.
                                UIControl.Common.startMineShopListActivity(mContext);
                                finish();
                            } else {
                                // A response that is not OK shows a fixed failure toast, unlike
                                // the failed result code below, which shows the error from the
                                // bundle.
                                ToastUtil.showToastShort(mContext,"上架失败");
                                setLoadingViewGone();
                            }
                        } else {
                            showErrorMsg(result);
                            setLoadingViewGone();
                        }
                    }
                }, mContext, art.getId(),Double.valueOf(mPrice.getText().toString()),Double.valueOf(mFare.getText().toString()));
    }
}
