/*
 * Shows one of the user's own artworks, identified by the Long artId extra, and offers actions
 * that depend on its state. initView shows the loading view, initData fetches the art, and
 * showView fills the title, price, cover and description once it arrives. With state 0 the two
 * buttons put the art on sale and authorize; with any other state they take it off sale and start
 * an auction. Taking it off sale calls the server here and on success returns to the gallery list.
 * The other actions open further screens or show a notice.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.Serializable;

/**
 *  洽购作品
 */
public class NegotiationArtActivity extends BaseActivity {
    private ImageView mPhoto;
    private TextView mPrice;
    private TextView mNegotiation;
    private TextView mRemove;
    private TextView mIntroduction;
    private long artId;
    private Art art;
    private HeaderView header;

    @Override
    protected void createActivityImpl() {
        // artId stays 0 when the extra is missing or is not a Long, and that 0 is what getArt
        // would then send.
        Serializable mSerializable = getIntent().getSerializableExtra("artId");
        if (mSerializable instanceof Long) {
            artId = (Long) mSerializable;
        }
        setContentView(R.layout.negotiation_art_activity);
    }

    @Override
    protected void initView() {
        setLoadingViewVisible();
        header = new HeaderView(mContext);
        header.getBackBtn().setVisibility(View.VISIBLE);
        header.getLogoImage().setVisibility(View.GONE);
        header.getTitle().setVisibility(View.VISIBLE);
        setHeadView(header);
        mPhoto = (ImageView)findViewById(R.id.photo);
        mPrice = (TextView)findViewById(R.id.price);
        mNegotiation = (TextView)findViewById(R.id.negotiation);
        mNegotiation.setOnClickListener(this);
        mRemove = (TextView)findViewById(R.id.remove);
        mRemove.setOnClickListener(this);
        mIntroduction = (TextView)findViewById(R.id.introduction);
    }

    @Override
    protected void initData() {
        getArt();
    }

    /**
     * 获取作品
     */
    private void getArt(){
        // A failed task and a not-OK reply both hide the loading view and show the bundle's error;
        // only a reply whose data is an Art is stored and displayed.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ART, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == Task.RESULT_OK){
                    ResponseImpl baseResp = (ResponseImpl)bundle.getSerializable("data");
                    if (baseResp.isOK()){
                        if (baseResp.getData() instanceof Art){
                            art = (Art)baseResp.getData();
                            showView();
                            setLoadingViewGone();
                        }
                    }else{
                        setLoadingViewGone();
                        showErrorMsg(bundle);
                    }
                }else{
                    setLoadingViewGone();
                    showErrorMsg(bundle);
                }
            }
        }, mContext, artId);
    }

    private void showView(){
        if (art.getName() != null){
            header.setHeaderTitle(art.getName());
        }else{
            header.setHeaderTitle("洽购");
        }

        // getReferencePrice is a boxed value, so null is checked first; null, zero or a negative
        // price all show 0.0, while e.g. 1500.0 shows as 参考价:￥1500.0.
        if (art.getReferencePrice() != null && art.getReferencePrice() > 0.0d){
            mPrice.setText("参考价:￥"+art.getReferencePrice());
        }else{
            mPrice.setText("参考价:￥0.0");
        }

        if (!TextUtils.isEmpty(art.getDefaultCoverPath())){
            // The cover is requested at a 200x200 scaled address with default_icon_h as
            // placeholder; with no cover path the image view keeps its layout default.
            ImageLoaderUtil.loadImage(mPhoto, ImageUtil.getScaleImageAddress(art.getDefaultCoverPath(), "200x200"), R.drawable.default_icon_h);
        }

        //上下架
        if (art.getState() == 0){
            mRemove.setText("上架");
            mNegotiation.setText("授权");
        }else{
            mRemove.setText("下架");
            mNegotiation.setText("上拍");
        }
        mIntroduction.setText(art.getDes());
        ViewTreeObserver ob = mIntroduction.getViewTreeObserver();
        // After the text has been laid out once, its measured height is fixed as an explicit
        // height with full width, and the listener removes itself so this runs once per showView
        // call.
        ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mIntroduction.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = mIntroduction.getHeight();
                mIntroduction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Until the art has loaded there is nothing to put on or take off sale.
        if (art == null){
            return;
        }
        switch (v.getId()){
            case R.id.remove:
                if (art.getState() == 0){//上架
                    UIControl.Common.startPendingActivity(mContext, art.getId());
                }else{//下架
                    // The loading view shown here is hidden again by every outcome of unShelfArt.
                    setLoadingViewVisible();
                    unShelfArt();
                }
                break;
            case R.id.negotiation:
                if (art.getState() == 0){//授权
                    ToastUtil.showToastShort(mContext, "暂未开放");
                }else{//上拍
                    UIControl.Common.startForResultBeatActivity(mContext, art);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10002 && resultCode == RESULT_OK){
            finish();
        }
    }

    /**
     * 下架作品
     */
    private void unShelfArt(){
        // On success the gallery list is opened and this screen finished, so the user does not
        // stay on this art. A not-OK reply shows a fixed failure toast, while a failed task shows
        // the bundle's error.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.UN_SHELF_ART, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == Task.RESULT_OK){
                    ResponseImpl baseResp = (ResponseImpl)bundle.getSerializable("data");
                    if (baseResp.isOK()){
                        setLoadingViewGone();
                        ToastUtil.showToastShort(mContext, "成功下架");
                        setLoadingViewGone();
                        UIControl.Common.startMineShopListActivity(mContext);
                        finish();
                    }else{
                        ToastUtil.showToastShort(mContext, "下架失败");
                        setLoadingViewGone();
                    }
                }else{
                    showErrorMsg(bundle);
                    setLoadingViewGone();
                }
            }
        }, mContext, art.getId());
    }


}
