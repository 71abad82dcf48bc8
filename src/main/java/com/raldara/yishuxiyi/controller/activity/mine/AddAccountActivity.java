/*
 * Lets the user add a withdrawal account of one of two kinds, a bank card (type 1) or the alipay
 * form (type 2), and submit it through MineTaskImpl. Tapping a selector switches which input panel
 * is visible and sets type. Type later decides which fields are required and which are copied into
 * the shared mBankCard. The send_msg tap starts a ten-second countdown on a Handler and requests a
 * verification code for the logged-in user's phone. Confirm shows the loading view, validates,
 * fills mBankCard and sends the ADD_BANK_CARD task, whose listener hides the loading view and
 * closes the screen on success.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.api.task.impl.StoreTaskImpl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.domain.mine.BankCard;
import com.raldara.yishuxiyi.domain.shop.Store;
import com.raldara.yishuxiyi.util.ToastUtil;
import com.raldara.yishuxiyi.util.UserUtil;

import org.apache.http.util.TextUtils;

//添加提现账号
public class AddAccountActivity extends BaseActivity{
    private TextView mRight_Btn;
    private LinearLayout mSelect_bank;
    private LinearLayout mSelect_alipay;
    private LinearLayout mBank_content;
    private LinearLayout mAlipay_content;
    private ImageView mBank_icon;
    private ImageView mAlipay_icon;
    private TextView mSend_msg;//发验证码
    private EditText mPhone_num;
    private EditText mBank_name;
    private EditText mAlipay_name;
    private EditText mAlipay_num;
    private EditText mAccount_name;
    private TextView mPerson_name;
    private EditText mCard_num;
    private EditText mSecurity_num;
    /**
     * Seconds left before send_msg can be tapped again. The countdown runnable decrements it and
     * restores it to 10 when it reaches 0, so the next countdown starts from a full ten.
     */
    private int countdown=10;
    private int storeId;
    /**
     * One instance is reused across confirm taps. getBankCardDetail overwrites each field it sets
     * before every submission, so those fields never keep values from an earlier attempt.
     */
    private BankCard mBankCard=new BankCard();
    /**
     * Starts as 1, so the bank panel's rules apply until a selector is tapped. getBankCardDetail
     * treats any value other than 1 as the second kind.
     */
    private int type=1;//1 银行卡, 2 支付宝

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_add_account);
    }

    @Override
    protected void initView() {
        HeaderView headerView = new HeaderView(mContext);
        headerView.setHeaderTitle("添加提现账号");
        headerView.getBackBtn().setVisibility(View.VISIBLE);
        // The confirm button comes from a separately inflated layout added to the header's right
        // side. Its id, edit_account, is what onClick switches on to submit.
        View rightBtn = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_header_view, null);
        mRight_Btn = (TextView)rightBtn.findViewById(R.id.edit_account);
        mRight_Btn.setText("确认");
        mRight_Btn.setOnClickListener(this);
        headerView.addHeaderRightView(rightBtn);
        setHeadView(headerView);

        mSelect_bank=(LinearLayout)findViewById(R.id.select_bank);
        mSelect_bank.setOnClickListener(this);
        mSelect_alipay=(LinearLayout)findViewById(R.id.select_alipay);
        mSelect_alipay.setOnClickListener(this);
        mBank_content=(LinearLayout)findViewById(R.id.bank_content);
        mAlipay_content=(LinearLayout)findViewById(R.id.alipay_content);
        mBank_icon=(ImageView)findViewById(R.id.bank_icon);
        mAlipay_icon=(ImageView)findViewById(R.id.alipay_icon);
        mSend_msg=(TextView)findViewById(R.id.send_msg);
        mSend_msg.setOnClickListener(this);
        mPhone_num=(EditText)findViewById(R.id.phone_num);
        mBank_name=(EditText)findViewById(R.id.bank_name);
        mAlipay_name=(EditText)findViewById(R.id.alipay_name);
        mAlipay_num=(EditText)findViewById(R.id.alipay_num);
        mAccount_name=(EditText)findViewById(R.id.account_name);
        mPerson_name=(TextView)findViewById(R.id.person_name);
        mCard_num=(EditText)findViewById(R.id.card_num);
        mSecurity_num=(EditText)findViewById(R.id.security_num);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // All four click sources registered in initView arrive here. Any other id matches no case
        // and has no effect.
        switch (view.getId()){
            case R.id.select_bank:
                type=1;
                // Icons and panels are toggled in pairs, so only the chosen kind's check icon and
                // input panel are visible. Type records the choice for validation.
                mAlipay_icon.setVisibility(View.GONE);
                mBank_icon.setVisibility(View.VISIBLE);
                mBank_content.setVisibility(View.VISIBLE);
                mAlipay_content.setVisibility(View.GONE);
                break;
            case R.id.select_alipay:
                type=2;
                mAlipay_icon.setVisibility(View.VISIBLE);
                mBank_icon.setVisibility(View.GONE);
                mBank_content.setVisibility(View.GONE);
                mAlipay_content.setVisibility(View.VISIBLE);
                break;
            case R.id.send_msg:
                // The code goes to the logged-in user's stored phone, not to the mPhone_num input,
                // which is only copied into mBankCard on confirm.
                String phoneNum= UserUtil.getCurrentUser().getPhone();
                if(TextUtils.isEmpty(phoneNum)){
                    Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                }else if(phoneNum.length()!=11){
                    Toast.makeText(this,"手机号不正确位数",Toast.LENGTH_SHORT).show();
                }else {
                    final Handler handler=new Handler();
                    // Disabled first so a second tap cannot start a parallel countdown that would
                    // decrement countdown twice per second.
                    mSend_msg.setEnabled(false);
                    //每秒倒计时一次,归零后恢复按钮
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With countdown starting at 10, the first tick one second later shows 9.
                            // After ten ticks it reaches 0, the button is re-enabled and it is reset
                            // for the next request.
                            countdown--;
                            mSend_msg.setText(countdown+"秒后可再次获取");
                            Log.i("tag","i:"+countdown);
                            if(countdown==0){
                                mSend_msg.setEnabled(true);
                                mSend_msg.setText("重新发送验证码");
                                countdown=10;
                            }else{
                                // Reposting this same runnable keeps the chain going. It stops
                                // only when countdown reaches 0.
                                handler.postDelayed(this,1000);
                            }
                        }
                    },1000);
                    // The code request runs alongside the countdown, and its listener ignores the
                    // result. The button therefore re-enables after ten seconds whether or not
                    // sending succeeded.
                    MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_BIND_BANK_CARD_CODE, new AbstractTaskListener() {
                        @Override
                        public void onFinish(Bundle data) {
                        }
                    }, mContext, phoneNum);
                }
                break;
            case R.id.edit_account://确认
                // The loading view shown here is hidden again on every later path: on a validation
                // failure in getBankCardDetail, or in either branch of the addBankCard listener.
                setLoadingViewVisible();
                getBankCardDetail();
                break;
        }
    }

    private void getBankCardDetail(){
        // Bank cards need bank name, account opening name, holder name, security code and card
        // number. The other kind needs only its number, its name and the security code. Any empty
        // field returns early, before anything is copied into mBankCard.
        if(type==1){
            if(TextUtils.isEmpty(mBank_name.getText())||TextUtils.isEmpty(mAccount_name.getText())||TextUtils.isEmpty(mPerson_name.getText())||TextUtils.isEmpty(mSecurity_num.getText())||TextUtils.isEmpty(mCard_num.getText())){
                ToastUtil.showToastShort(mContext,"请填入正确的格式数据");
                setLoadingViewGone();
                return;
            }
        }else{
            if(TextUtils.isEmpty(mAlipay_num.getText())||TextUtils.isEmpty(mAlipay_name.getText())||TextUtils.isEmpty(mSecurity_num.getText())){
                ToastUtil.showToastShort(mContext,"请填入正确的格式数据");
                setLoadingViewGone();
                return;
            }
        }
        // cardNumber and name hold the bank card's values for type 1 and the alipay number and
        // name otherwise. The stored type is what tells the two apart.
        if(type==1) {
            mBankCard.setCardNumber(mCard_num.getText().toString());
        }else{
            mBankCard.setCardNumber(mAlipay_num.getText().toString());
        }
        if(type==1) {
            mBankCard.setName(mPerson_name.getText().toString());
        }else{
            mBankCard.setName(mAlipay_name.getText().toString());
        }
        // These are copied for either kind, so for type 2 they carry whatever the hidden bank
        // inputs contain, which may be empty.
        mBankCard.setBankName(mBank_name.getText().toString());
        mBankCard.setBankOpenName(mAccount_name.getText().toString());
        mBankCard.setPhone(mPhone_num.getText().toString());
        mBankCard.setSecurityCode(mSecurity_num.getText().toString());
        mBankCard.setIdentityNumber("000000000000000000");
        mBankCard.setType(type);
        addBankCard();
    }
    private void addBankCard(){
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.ADD_BANK_CARD, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle data) {
                int resultCode=data.getInt("result");
                // On success the loading view is hidden and finish() closes the screen. On failure
                // the screen stays open with the entered values, and the bundle is passed to
                // showErrorMsg.
                if(resultCode==Task.RESULT_OK){
                    ResponseImpl baseResp=(ResponseImpl) data.getSerializable("data");
                    setLoadingViewGone();
                    ToastUtil.showToastShort(mContext, "添加账号成功");
                    finish();
                }else{
                    setLoadingViewGone();
                    ToastUtil.showToastShort(mContext, "添加账号失败");
                    showErrorMsg(data);
                }
            }
        }, mContext, mBankCard);
    }

    private void getStore(){
        StoreTaskImpl.getInstance().execute(this, TaskName.StoreTaskName.GET_STORE, new AbstractTaskListener(false) {
            @Override
            public void onFinish(Bundle data) {
                int resultCode=data.getInt("result");
                if(resultCode==Task.RESULT_OK){
                    ResponseImpl baseResp=(ResponseImpl) data.getSerializable("data");
                    if((baseResp).getData() instanceof Store){
                        Store store=(Store) baseResp.getData();
                        ToastUtil.showToastShort(mContext,"获取蜥客信息成功");
                    }else{
                        ToastUtil.showToastShort(mContext,"获取蜥客信息失败");
                    }
                }
            }
        },mContext,storeId);
    }
}
