/*
 * Requests a withdrawal to one bank card. The card arrives as a Serializable "BankCard" extra, and
 * its details fill the display fields. The amount field starts at
 * AccountSecondManagerActivity.AvailableSum. Submit parses and checks the amount, then sends
 * APPLAY_WITHDRAW with the card id and that amount, and closes the screen once the reply is
 * confirmed. Choosing another card opens the bank selection screen and finishes this one.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.raldara.yishuxiyi.domain.mine.BankCard;
import com.raldara.yishuxiyi.util.ToastUtil;

import java.io.Serializable;

public class ExtractMoneyActivity extends BaseActivity {

    private Button mSubmit;
    private LinearLayout mSelect_Bank;
    private LinearLayout mSelect_Bank_name;
    private LinearLayout mSelect_Other_BankCard;

    private TextView mBank_Name;
    private TextView mOpenBank_Name;
    private TextView mCard_Num;
    private TextView mPerson_Name;

    private EditText mMoney;

    private BankCard mBankCard;


    private double amount;

    @Override
    protected void createActivityImpl() {
        // initView reads mBankCard right away, so this screen relies on being started with a
        // BankCard extra.
        Serializable mSerializable = getIntent().getSerializableExtra("BankCard");
        if (mSerializable instanceof BankCard) {
            mBankCard = (BankCard) mSerializable;
        }
        setContentView(R.layout.extract_money_activity);
    }

    @Override
    protected void initView() {
        mSelect_Bank = (LinearLayout) findViewById(R.id.select_bank);
        mSelect_Bank_name = (LinearLayout) findViewById(R.id.select_bank_name);
        // Cards of type 2 hide the two bank rows; every other type shows them.
        if (mBankCard.getType() == 2) {
            mSelect_Bank.setVisibility(View.GONE);
            mSelect_Bank_name.setVisibility(View.GONE);
        } else {
            mSelect_Bank.setVisibility(View.VISIBLE);
            mSelect_Bank_name.setVisibility(View.VISIBLE);
        }
        HeaderView header = new HeaderView(mContext);
        header.setHeaderTitle("提现");
        header.getBackBtn().setVisibility(View.GONE);
        header.getTitle().setVisibility(View.VISIBLE);
        // The back button ends up visible, because this later call overrides the GONE set above.
        header.getBackBtn().setVisibility(View.VISIBLE);
        setHeadView(header);
        mSubmit = (Button) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);

        mBank_Name = (TextView) findViewById(R.id.bank_name);
        mOpenBank_Name = (TextView) findViewById(R.id.openBank_name);
        mCard_Num = (TextView) findViewById(R.id.card_Num);
        mPerson_Name = (TextView) findViewById(R.id.person_name);
        mMoney = (EditText) findViewById(R.id.extract_money);

        mSelect_Other_BankCard = (LinearLayout) findViewById(R.id.select_Other_BankCard);
        // Prefills the amount with the available sum kept in a static field of
        // AccountSecondManagerActivity, turned into text by string concatenation.
        mMoney.setText(AccountSecondManagerActivity.AvailableSum + "");
        mSelect_Other_BankCard.setOnClickListener(this);

        mBank_Name.setText(mBankCard.getBankName());
        mOpenBank_Name.setText(mBankCard.getBankOpenName());
        mCard_Num.setText(mBankCard.getCardNumber());
        mPerson_Name.setText(mBankCard.getName());


    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交申请
            case R.id.submit:
                // Rejects empty, non-numeric or non-positive amounts.
                try {
                    if (TextUtils.isEmpty(mMoney.getText().toString())||Double.valueOf(mMoney.getText().toString())<=0) {
                        ToastUtil.showToastShort(mContext, "请输入提现金额");
                    } else {
                        // The text is parsed a second time here, and amount holds what
                        // applayWithdraw sends. For example, "100.5" passes and sends 100.5, while
                        // "0", "-3" or "abc" show the toast instead.
                        amount=Double.valueOf(mMoney.getText().toString());
                        applayWithdraw();
                    }
                } catch (NumberFormatException e) {
                    ToastUtil.showToastShort(mContext, "请输入提现金额");
                }

                break;
            //选择其他银行卡
            case R.id.select_Other_BankCard:
                // This screen finishes instead of waiting for a result from the selection screen.
                UIControl.Common.startSelectBankActivity(mContext);
                finish();
                break;
        }
    }

    /**
     * When the task reports OK and isOK confirms it, the loading view is hidden and the screen
     * closes. When the task fails, showErrorMsg reports the bundle and the loading view is hidden.
     */
    private void applayWithdraw() {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.APPLAY_WITHDRAW, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                //成功
                if (result == Task.RESULT_OK) {
                    ResponseImpl resp = (ResponseImpl) bundle.getSerializable("data");
                    if (resp.isOK()) {
                        setLoadingViewGone();
                        ToastUtil.showToastShort(mContext, "申请提取成功");
                        finish();
                    }
                } else {
                    showErrorMsg(bundle);
                    setLoadingViewGone();
                }
            }
        }, mContext, mBankCard.getId(), amount);
    }


}
