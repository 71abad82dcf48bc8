/*
 * Hosts the user's published topics. initView builds a header with a right-hand button and places
 * a MineThemmaticListFragment in the container. The button opens the topic editor only for users
 * whose certification status is 1, and any other user gets a short toast instead. Activity results
 * are forwarded to whichever fragment is in the container.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseListActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.fragment.MineThemmaticListFragment;
import com.raldara.yishuxiyi.util.ToastUtil;
import com.raldara.yishuxiyi.util.UserUtil;

/**
 *  我发布的专题
 */
public class MineThemmaticActivity extends BaseListActivity {
    private TextView mRight_Btn;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_mine_themmatic);
    }

    /**
     * Replaces whatever fragment is in the container, with slide animations; no back-stack entry
     * is added, so Back leaves the activity rather than undoing the replace.
     */
    private void addFragmentToStack(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.main_fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void initView() {
        HeaderView header = new HeaderView(mContext);
        header.getLogoImage().setVisibility(View.GONE);
        header.getTitle().setVisibility(View.VISIBLE);
        header.getBackBtn().setVisibility(View.VISIBLE);
        header.setHeaderTitle("我发布的专题");
        // The right-hand button is inflated from fragment_mine_header_view and keeps its
        // edit_account id, which onClick switches on even though its label is set to the new-topic
        // text here.
        View v  = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_header_view, null);
        mRight_Btn = (TextView)v.findViewById(R.id.edit_account);
        header.addHeaderRightView(v);
        mRight_Btn.setOnClickListener(this);
        mRight_Btn.setText("新建专题");
        setHeadView(header);

        addFragmentToStack(new MineThemmaticListFragment());
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The topic editor is started through this activity, so its result is handed to the list.
        getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_account:
                //未认证用户不能新建
                if (UserUtil.getCurrentUser().getCertificationStatus() != 1){
                    ToastUtil.showToastShort(mContext, "未认证用户不能新建专题");
                }else {
                    UIControl.Common.startThemmaticManager(mContext);
                }
                break;
            default:
                break;
        }
    }
}
