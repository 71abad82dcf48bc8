/*
 * A screen listing the user's shipping addresses. The list is fetched with MineTaskImpl each time
 * the screen starts and on pull-to-refresh, and every load rebuilds the adapter from the returned
 * PagingList. A tap picks an address. When the screen was opened with "common_return" true, the
 * address is returned to the caller; otherwise it is marked default, saved, and the personal
 * detail screen opens. Either way this screen finishes. A long press opens a full-screen popup
 * with edit, delete (confirmed by a dialog) and cancel. The field list is shared by the load
 * callback, the tap handlers and delete, and tap positions index into it.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseListActivity;
import com.raldara.yishuxiyi.controller.activity.order.OrderDetailActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.ShippingAddress;
import com.raldara.yishuxiyi.util.TextViewShowMsg;

public class AddressListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView mRight;
    /**
     * The last loaded page. Tap positions index into its content, each load replaces it, and a
     * successful delete shrinks it.
     */
    private PagingList<ShippingAddress> list;
    private BaseListAdapter mAdapter;
    /**
     * Public and static, so the last tapped address stays readable after this activity is gone.
     * Only a tap writes it.
     */
    public static ShippingAddress mShippingAddress;
    /**
     * The popup currently shown. The button listener and the delete dialog both dismiss it through
     * this field.
     */
    private PopupWindow pop;
    /**
     * The row currently highlighted. The adapter sets it while binding the default address, and a
     * tap replaces it.
     */
    private View selectorView;


    @Override
    public void initView() {
        super.initView();
        HeaderView header = new HeaderView(mContext);
        header.getBackBtn().setVisibility(View.VISIBLE);
        header.getLogoImage().setVisibility(View.GONE);
        header.getTitle().setVisibility(View.VISIBLE);
        header.setHeaderTitle("收货地址");
        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_header_view, null);
        mRight = (TextView) v.findViewById(R.id.edit_account);
        mRight.setOnClickListener(this);
        mRight.setText("添加");
        header.addHeaderRightView(v);
        setHeadView(header);

        // The refresh spinner cycles through these four colours.
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        // Tapping the empty tip retries the load.
        mCommonListView.getEmptyTip().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShippingAddresses();
            }
        });
        mCommonListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A position equal to the content size is the row after the last entry, which
                // carries no address.
                if (i != list.getContent().size()) {
                    // If an earlier row was selected, it is reset to white. If none was, the
                    // tapped row gets the highlight colour. Either way, the tapped row becomes the
                    // selection.
                    if (selectorView != view) {
                        if (selectorView != null)
                            selectorView.setBackgroundColor(mContext.getResources()
                                    .getColor(R.color.white));
                        else
                            view.setBackgroundColor(mContext.getResources()
                                    .getColor(R.color.holo_orange_light1));
                        selectorView = view;
                    }
                    if (list != null && i < list.getContent().size() && list.getContent().get(i) != null) {
                        mShippingAddress = list.getContent().get(i);
                        // With "common_return" true, the caller gets result code 1 and the address
                        // under "common_object". This intent only carries the extra back and is
                        // never started.
                        if (getIntent().getBooleanExtra("common_return", false)) {
                            Intent intent = new Intent(mContext,
                                    OrderDetailActivity.class);
                            intent.putExtra("common_object", mShippingAddress);
                            setResult(1, intent);
                        } else {
                            // The default flag is set on the loaded object and then sent to the
                            // server. This screen finishes right after, while the save is still
                            // running.
                            mShippingAddress.setDefaultAddress(true);
                            savedShippingAddresses(mShippingAddress);
                            UIControl.Common.startPersonalDetailActivity(mContext);
                        }
                        finish();
                    }
                }
            }
        });
        mCommonListView.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The address is read straight from the loaded page by the pressed position. The
                // footer, one past the last entry, holds none.
                if (i == list.getContent().size()) {
                    return false;
                }
                createPopupWindow(list.getContent().get(i));
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading in onStart means that returning from the detail screen shows added or edited
        // entries.
        getShippingAddresses();
    }

    /**
     * Uses the same save task as AddressDetailActivity, here to persist the default flag.
     */
    private void savedShippingAddresses(ShippingAddress address) {
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.SAVED_SHIPPING_ADDRESSES, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                setLoadingViewGone();
                if (result == Task.RESULT_OK) {
                    setLoadingViewGone();
                    Toast.makeText(mContext, "成功设置默认地址", Toast.LENGTH_SHORT).show();
                } else {
                    setErrorViewVisible();
                    Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
                }

            }
        }, mContext, address);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_account:
                // Opens the detail form with no address, for a new entry.
                UIControl.Common.StartAddressDetailActivity(mContext, null);
                break;
        }
    }

    private void getShippingAddresses() {
        // indexSize comes from BaseListActivity and is passed with 20 to the fetch task.
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_SHIPPING_ADDRESSES, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                setLoadingViewGone();
                if (result == Task.RESULT_OK) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    // The whole page replaces the previous one. If the server marks it as the last
                    // page, loadAllAction is called.
                    list = (PagingList) baseResp.getData();
                    if (list.isLast())
                        loadAllAction();
                    // A new adapter is built on every load rather than appended to, so a refresh
                    // replaces everything shown.
                    mAdapter = new AddressListAdapter(mContext);
                    mAdapter.addAll(list.getContent());
                    mCommonListView.getListView().setAdapter(mAdapter);
                    mCommonListView.showAbsListView(true, mCommonListView.getListView());
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    setErrorViewVisible();
                }

            }
        }, mContext, indexSize, 20);
    }

    @Override
    public void onRefresh() {
        getShippingAddresses();
    }

    /**
     * One listener, bound to the pressed address, serves all three popup buttons.
     */
    private void createPopupWindow(ShippingAddress shippingAddress) {
        PopupWindowBtnListener popupWindowBtnListener = new PopupWindowBtnListener(shippingAddress);
        View v = LayoutInflater.from(mContext).inflate(R.layout.edit_popupwindow, null);
        TextView mEdit = (TextView) v.findViewById(R.id.edit);
        mEdit.setOnClickListener(popupWindowBtnListener);
        TextView mDelete = (TextView) v.findViewById(R.id.delete);
        mDelete.setOnClickListener(popupWindowBtnListener);
        TextView mCancel = (TextView) v.findViewById(R.id.cancel);
        mCancel.setOnClickListener(popupWindowBtnListener);
        // MATCH_PARENT for both sizes fills the screen. The background drawable with focusable and
        // outside-touchable lets taps outside the content or the back key dismiss the popup.
        pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Dispatches by view id. Edit opens the detail form with this address and closes the popup.
     * Delete leaves the popup open behind the dialog, and cancel only closes the popup.
     */
    class PopupWindowBtnListener implements View.OnClickListener {

        private ShippingAddress shippingAddress;

        public PopupWindowBtnListener(ShippingAddress shippingAddress) {
            this.shippingAddress = shippingAddress;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.edit:
                    UIControl.Common.StartAddressDetailActivity(mContext, shippingAddress);
                    pop.dismiss();
                    break;
                case R.id.delete:
                    createDialog(shippingAddress);
                    break;
                case R.id.cancel:
                    pop.dismiss();
                    break;
            }
        }
    }

    /**
     * The negative button runs the deletion and then dismisses the popup. The neutral button only
     * closes the dialog, leaving the popup up.
     */
    private void createDialog(final ShippingAddress address) {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setIcon(R.drawable.add_art_log).setMessage("是否删除收获地址？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        deleteAddress(address);
                        pop.dismiss();
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setCancelable(true).create();
        dialog.show();
    }

    private void deleteAddress(final ShippingAddress address) {
        // Deletion goes to the server by id. On success the entry is removed from the adapter
        // and from the loaded page that taps read, with no reload.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.DELETE_ADDRESS, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    // address is the same instance taken from list, and the adapter was filled
                    // from that page, so removal matches it in both.
                    mAdapter.remove(address);
                    list.getContent().remove(address);
                } else {
                    // On failure nothing is removed, and the error carried in the bundle is shown.
                    showErrorMsg(bundle);
                }
            }
        }, mContext, address.getId());
    }

    /**
     * Binds name, phone and address for each row. The row of a default address gets the highlight
     * colour and becomes selectorView. Every other row is set to white, so a reused row never
     * keeps a colour from its previous entry.
     */
    private class AddressListAdapter extends BaseListAdapter<ShippingAddress> {

        private AddressListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null)
                view = LayoutInflater.from(mContext).inflate(R.layout.address_list_item, null);
            TextView mName = ViewHolder.get(view, R.id.name);
            mName.getPaint().setFakeBoldText(true);

            TextView mPhone = ViewHolder.get(view, R.id.phone);
            mPhone.getPaint().setFakeBoldText(true);
            TextView mAddress = ViewHolder.get(view, R.id.address);
            ShippingAddress address = mList.get(i);
            TextViewShowMsg.ShowView(address.getName(), mName);
            TextViewShowMsg.ShowView(address.getPhone(), mPhone);
            TextViewShowMsg.ShowView(address.getAddress(), mAddress);
            if (address.getDefaultAddress()) {
                selectorView = view;
                view.setBackgroundColor(mContext.getResources().getColor(R.color.holo_orange_light1));
            } else view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            return view;
        }

        @Override
        public void displayImage(ImageView view, Object object) {

        }
    }
}
