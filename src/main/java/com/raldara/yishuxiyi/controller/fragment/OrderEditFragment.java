/*
 * Shows an order being prepared for shipping. It fills in the artwork info and editable address
 * fields, offers courier companies in a Spinner, and on the action button sends the courier id,
 * order id and tracking code through the SHIPPING task. The host must call displayData after
 * onCreateView, because it writes into the views bound in initView and wires both the Spinner and
 * the button. The selected courier is kept in the adapter through the Spinner's selection
 * listener, and the button reads it from there. Only the courier and the tracking code are sent,
 * and the address fields are not read back.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.Constants;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.BuyTaskImpl;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseFragment;
import com.raldara.yishuxiyi.domain.Order;
import com.raldara.yishuxiyi.domain.ShippingAddress;
import com.raldara.yishuxiyi.domain.other.DictionaryType;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.ToastUtil;

public class OrderEditFragment extends BaseFragment {

    private ImageView tradingPhoto;
    private TextView tradingName;
    private TextView tradingTip1;
    private TextView tradingTip2;
    private EditText order_receiver;
    private EditText order_phone;
    private EditText order_address;
    private EditText order_zip_code;
    private Spinner order_company;
    private EditText order_code;
    private TextView action;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_order_layout, container, false);
        initView(view);
        initData();
        return view;
    }


    @Override
    protected void initView(final View rootView) {
        tradingPhoto = (ImageView) rootView.findViewById(R.id.trading_photo);
        tradingName = (TextView) rootView.findViewById(R.id.trading_name);
        tradingTip1 = (TextView) rootView.findViewById(R.id.trading_tip1);
        tradingTip2 = (TextView) rootView.findViewById(R.id.trading_tip2);

        order_receiver = (EditText) rootView.findViewById(R.id.order_receiver);
        order_phone = (EditText) rootView.findViewById(R.id.order_phone);
        order_address = (EditText) rootView.findViewById(R.id.order_address);
        order_zip_code = (EditText) rootView.findViewById(R.id.order_zip_code);
        order_company = (Spinner) rootView.findViewById(R.id.order_company);
        order_code = (EditText) rootView.findViewById(R.id.order_code);

        action = (TextView) rootView.findViewById(R.id.action);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * This adapter lists dictionary entries by their value and remembers the one the Spinner last
     * selected.
     */
    class SpinnerAdapterEx extends BaseListAdapter<DictionaryType> {
        /**
         * This stays null until the Spinner's selection listener first stores a position, and
         * while it is null the action button refuses to ship.
         */
        private DictionaryType selectedItem;

        public SpinnerAdapterEx(Context context) {
            super(context);
        }

        /**
         * The position comes from the Spinner and indexes the adapter's own list, so it must fall
         * within that list.
         */
        private void setSelectedItem(int position) {
            this.selectedItem = mList.get(position);
        }

        public DictionaryType getSelectedItem() {
            return selectedItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_express_list_item, parent, false);
            }
            TextView name = ViewHolder.get(convertView, R.id.express_name);
            DictionaryType item = mList.get(position);
            name.setText(item.getValue());
            return convertView;
        }

        @Override
        public void displayImage(ImageView imageView, Object entity) {

        }
    }


    public void displayData(final Order order) {
        displayImage(tradingPhoto, order.getArt().getDefaultCoverPath());
        tradingName.setText(order.getArt().getName());
        if (order.getStore() != null) {
            tradingTip1.setText(getString(R.string.sell_my_bill_seller, order.getStore().getStoreName()));
        }

        tradingTip2.setText(getString(R.string.price, order.getArtCost()));
        ShippingAddress address = order.getAddress();
        if (address != null) {
            order_receiver.setText(address.getName());
            order_phone.setText(address.getPhone());
            order_address.setText(address.getAddress());
            order_zip_code.setText(address.getZipCode());
        }

        final SpinnerAdapterEx adapterEx = new SpinnerAdapterEx(mContext);

        // The courier entries come from getD4 of the shared dictionary in Constants and are added
        // once for each displayData call.
        adapterEx.addAll(Constants.CONSTANTS_DATA.DICTIONARY.getD4());

        order_company.setAdapter(adapterEx);
        order_company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapterEx.setSelectedItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both parts are required: a selected courier and a tracking code with non-zero
                // length. Whitespace counts, so "  " has length 2 and passes.
                if ((adapterEx.getSelectedItem() != null) && (order_code.length() !=0 )) {
                    // The courier id goes through intValue and is widened back to long as the
                    // doAction parameter.
                    doAction(adapterEx.getSelectedItem().getId().intValue(), order.getId(), order_code.getText().toString());
                } else {
                    ToastUtil.showToastShort(mContext, "请填写快递信息!");
                }
            }
        });
    }

    /**
     * The image size is built from the dimension resources as "WxH", so 300 and 200 give
     * "300x200". A null entity shows default_icon and no load is made.
     */
    public void displayImage(ImageView imageView, Object entity) {
        String width = mContext.getResources().getDimensionPixelSize(R.dimen.auction_image_width) + "";
        String height = mContext.getResources().getDimensionPixelSize(R.dimen.auction_image_height) + "";

        if (entity != null) {
            String url = entity.toString();
            ImageLoaderUtil.loadImage(imageView, ImageUtil.getScaleImageAddress(url, width + "x" + height), R.drawable.default_icon);
        } else {
            imageView.setImageResource(R.drawable.default_icon);
        }
    }

    /***
     * 执行发货操作
     */
    private void doAction(long expressId, long orderId, String trackingCode) {
        BuyTaskImpl.getInstance().execute(mContext, TaskName.BuyTaskName.SHIPPING, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle data) {
                // The success toast appears only when the task returns RESULT_OK and the response
                // is OK. A task failure and a rejected response both go to showErrorMsg.
                int result = data.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl resp = (ResponseImpl) data.getSerializable("data");
                    if (resp.isOK()) {
                        ToastUtil.showToastShort(mContext, "操作成功");
                    } else {
                        showErrorMsg(data);
                    }
                } else {
                    showErrorMsg(data);
                }
            }
        }, mContext, expressId, orderId, trackingCode);
    }
}
