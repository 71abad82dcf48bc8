/*
 * A form screen that creates a new shipping address or edits an existing one. initView builds the
 * header, whose right-hand text acts as the confirm button, and binds the six input fields.
 * initData then reads an optional address from the intent: if present it fills the fields and
 * switches the labels to edit mode, otherwise it starts a fresh non-default address. initData
 * writes to views that initView assigns, so it relies on running after it. On confirm, the field
 * values are copied into that same address object and sent through the MineTaskImpl save task;
 * success closes the screen, failure shows the error view.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.domain.ShippingAddress;
import com.raldara.yishuxiyi.util.ToastUtil;

import java.io.Serializable;

public class AddressDetailActivity extends BaseActivity {

    private EditText mName;
    private EditText mPhone;
    private EditText mProvince;
    private EditText mAddress;
    private EditText mCity;
    private EditText mZipCode;
    private TextView mRight;
    /**
     * The address being edited or created. onClick writes the form values into this same object
     * before saving, so properties the form does not touch are left as they were.
     */
    private ShippingAddress address;
    /**
     * Kept as a field so initData can change the title after initView has built the header.
     */
    private HeaderView header;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_address_detail);
    }

    @Override
    protected void initView() {

        header = new HeaderView(mContext);
        header.getBackBtn().setVisibility(View.VISIBLE);
        header.getLogoImage().setVisibility(View.GONE);
        header.getTitle().setVisibility(View.VISIBLE);
        header.setHeaderTitle("添加收货地址");
        // The right-hand view is inflated from the shared header layout. Its edit_account text is
        // reused as the confirm button, which is the id onClick switches on.
        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_header_view, null);
        mRight = (TextView) v.findViewById(R.id.edit_account);
        mRight.setOnClickListener(this);
        mRight.setText("确认添加");
        header.addHeaderRightView(v);
        setHeadView(header);

        mName = (EditText) findViewById(R.id.name);
        mPhone = (EditText) findViewById(R.id.phone);
        mProvince = (EditText) findViewById(R.id.province);
        mCity = (EditText) findViewById(R.id.city);
        mZipCode = (EditText) findViewById(R.id.email);
        mAddress = (EditText) findViewById(R.id.address);

    }

    @Override
    protected void initData() {
        // Any extra that is not a ShippingAddress, including no extra at all, falls to the
        // new-address branch.
        Serializable serializableExtra = getIntent().getSerializableExtra("common_key");
        if (serializableExtra != null && serializableExtra instanceof ShippingAddress) {
            address = (ShippingAddress) serializableExtra;
            mPhone.setText(address.getPhone());
            mName.setText(address.getName());
            mAddress.setText(address.getAddress());
            mCity.setText(address.getCityName());
            mProvince.setText(address.getProvinceName());
            // The zip code sits in the view with id email, both when filling the fields and when saving.
            mZipCode.setText(address.getZipCode());
            mRight.setText("确认修改");
            header.setHeaderTitle("修改收货地址");
        } else {
            // A new address starts as non-default; only AddressListActivity sets the default flag.
            address = new ShippingAddress();
            address.setDefaultAddress(false);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_account:
                // Only emptiness is checked, so whitespace-only text counts as filled. All six
                // fields are required.
                if (!mPhone.getText().toString().equals("") && !mName.getText().toString().equals("") && !mAddress.getText().toString().equals("") && !mCity.getText().toString().equals("") && !mProvince.getText().toString().equals("") && !mZipCode.getText().toString().equals("")) {
                    // The loading view covers the async save, and the listener hides it again.
                    setLoadingViewVisible();
                    address.setPhone(mPhone.getText().toString());
                    address.setName(mName.getText().toString());
                    address.setAddress(mAddress.getText().toString());
                    address.setCityName(mCity.getText().toString());
                    address.setProvinceName(mProvince.getText().toString());
                    address.setZipCode(mZipCode.getText().toString());
                    savedShippingAddresses();
                } else {
                    ToastUtil.showToastShort(mContext, "请输入正确的格式");
                }
                break;
        }

    }

    private void savedShippingAddresses() {
        // The filled address is passed along with the context to the save task, and the result
        // comes back to onFinish.
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.SAVED_SHIPPING_ADDRESSES, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                setLoadingViewGone();
                if (result == Task.RESULT_OK) {
                    setLoadingViewGone();
                    Toast.makeText(mContext, "收获地址保存成功", Toast.LENGTH_SHORT).show();
                    // When this screen was opened from AddressListActivity, that screen reloads in
                    // onStart, so the saved entry appears there.
                    finish();
                } else {
                    // On failure the screen stays open with the error view, and the edited values
                    // are kept in address.
                    setErrorViewVisible();
                    Toast.makeText(mContext, "收获地址保存失败", Toast.LENGTH_SHORT).show();
                }

            }
        }, mContext, address);
    }
}
