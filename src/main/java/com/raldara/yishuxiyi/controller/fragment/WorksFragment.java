/*
 * Shows the details of one artwork passed in through the fragment arguments. onCreateView reads
 * the Art and binds the text views, then initData starts an owner lookup and fills the fields. The
 * owner lookup runs asynchronously; when it returns a store, the owner name opens that store. The
 * author name opens the author's page. Every later method reads the Art held in mArt, so nothing
 * here works unless that argument was present.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.yishuxiyi.Constants;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.StoreTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.other.DictionaryType;
import com.raldara.yishuxiyi.domain.shop.Store;
import com.raldara.yishuxiyi.util.TextViewShowMsg;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 作品介绍界面
 */
public class WorksFragment extends BaseListFragment {
    private TextView mTitle, mIntroduction, mAuthor, mMaterial, mSize, mDate, mType, mPerson, mShipping;
    private LinearLayout shipping_content;
    /**
     * Set only in onCreateView when the arguments hold an Art; getStore and showIntroductionView
     * dereference it without a null check.
     */
    private Art mArt;

    public static WorksFragment getInstance(Art art) {
        WorksFragment fragment = new WorksFragment();
        Bundle bundle = new Bundle();
        // onCreateView reads the same key back, and the Art travels through the Bundle by Java
        // serialization.
        bundle.putSerializable("user_info", art);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introduction_view, null);
        Bundle bundle = getArguments();
        // Without arguments, or with a value that is not an Art, the inflated layout is returned
        // with no views bound and no data loaded.
        if (bundle != null) {
            Serializable art = bundle.getSerializable("user_info");
            if (art instanceof Art) {
                mArt = (Art) art;
                Log.i("tag", "" + mArt);
                // initView has to run first, because initData writes into the views it looks up.
                initView(view);
                initData();
            }
        }
        return view;
    }

    @Override
    public void initView(View view) {
        mIntroduction = (TextView) view.findViewById(R.id.introduction);
        mTitle = (TextView) view.findViewById(R.id.title);
        mAuthor = (TextView) view.findViewById(R.id.author);
        mType = (TextView) view.findViewById(R.id.type);
        mMaterial = (TextView) view.findViewById(R.id.material);
        mSize = (TextView) view.findViewById(R.id.size);
        mDate = (TextView) view.findViewById(R.id.date);
        mPerson = (TextView) view.findViewById(R.id.person);
        mShipping = (TextView) view.findViewById(R.id.shipping);
        shipping_content = (LinearLayout) view.findViewById(R.id.shipping_content);
    }

    @Override
    public void initData() {
        super.initData();
        // getStore only starts a request. showIntroductionView fills the fields at once, and the
        // owner click handler is added later, when the response arrives.
        getStore();
        showIntroductionView(mArt);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support Fragment's private child-manager field by reflection after detaching.
        // If the library in use has no field by that name, the lookup fails and the fragment
        // crashes with a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    //展示作品信息
    private void showIntroductionView(final Art mArt) {
        TextViewShowMsg.ShowView(mArt.getDes(), mIntroduction);  //介绍
        TextViewShowMsg.ShowView(mArt.getName(), mTitle);     //标题
        if (mArt.getAuthor() != null)
            TextViewShowMsg.ShowView(mArt.getAuthor().getName(), mAuthor);  //作者
        TextViewShowMsg.ShowView("" + mArt.getProduceYear(), mDate);   //完成日期
        TextViewShowMsg.ShowView(mArt.getType(), mType);    //类型
        TextViewShowMsg.ShowView(mArt.getMaterial(), mMaterial);  //材料
        // With no procurement record the whole shipping row is hidden. Otherwise a freight of
        // exactly 0.0 shows the free-shipping label, and any other value is shown through string
        // concatenation.
        if (mArt.getLastProcurement() == null) {//没有物流信息则隐藏
            shipping_content.setVisibility(View.GONE);
        } else if (mArt.getLastProcurement() != null) {//物流信息
            if (mArt.getLastProcurement().getFreight() == 0.0) { //免邮
                mShipping.setText("卖家包邮");
            } else {
                TextViewShowMsg.ShowView("" + mArt.getLastProcurement().getFreight(), mShipping);   //运费
            }
        }
        // Finds the dictionary entry whose id equals the art's typeId. A cube entry formats
        // length, width and height; any other entry formats length and width only. For example,
        // typeId 3 matching a cube entry fills art_detail_size_with_height with the three sizes.
        // If no entry matches, the size view keeps its layout text.
        List<DictionaryType> dictionaryTypes = Constants.CONSTANTS_DATA.DICTIONARY.getD0();
        for (DictionaryType dictionaryType : dictionaryTypes) {
            if (dictionaryType.getId() == mArt.getTypeId()) {
                if (dictionaryType.isCube()) {  //是否是立体作品
                    TextViewShowMsg.ShowView(getString(R.string.art_detail_size_with_height, mArt.getLength(), mArt.getWidth(), mArt.getHigh()), mSize);
                } else {
                    TextViewShowMsg.ShowView(getString(R.string.art_detail_size, mArt.getLength(), mArt.getWidth()), mSize);   //大小
                }
            }
        }
        if (mArt.getOwner() != null) { //货主
            TextViewShowMsg.ShowView(mArt.getOwner().getName(), mPerson);
        }
        // The listener uses the Art passed to this method and hands its author, as returned at
        // click time, to the artist screen.
        mAuthor.setOnClickListener(new View.OnClickListener() {  //跳转到作者界面
            @Override
            public void onClick(View v) {
                UIControl.Discover.startArtitsDetailActivity(mContext, mArt.getAuthor());
            }
        });
    }

    private void getStore() {  //获取货主信息
        // With no owner no request is made, so the owner name never gets a click handler.
        if (mArt.getOwner() == null) {
            return;
        }
        StoreTaskImpl.getInstance().execute(mContext, TaskName.StoreTaskName.GET_STORE, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                // Only a successful result whose payload is a Store adds the click handler; any
                // other result is dropped without notice.
                if (result == Task.RESULT_OK) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    if (baseResp.getData() instanceof Store) {
                        final Store store = (Store) baseResp.getData();
                        mPerson.setOnClickListener(new View.OnClickListener() { // 添加点击货主事件
                            @Override
                            public void onClick(View v) {
                                UIControl.Store.startStoreDetailActivity(mContext, store);
                            }
                        });
                    }
                }
            }
        }, mContext, mArt.getOwner().getId());
    }
}
