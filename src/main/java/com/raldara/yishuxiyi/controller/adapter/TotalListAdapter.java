/*
 * Renders each MoneyTotal record as a list row. Freshly inflated rows keep their five text views
 * in a HolderView stored as the view tag, so recycled rows skip the view lookups. getView fills in
 * the amount, an optional name, the serial number and a short date, then a signed, colored amount
 * chosen by the record's type. The image display hook does nothing.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.domain.mine.MoneyTotal;
import com.raldara.yishuxiyi.util.LogUtil;

import java.text.SimpleDateFormat;

public class TotalListAdapter extends BaseListAdapter<MoneyTotal> {

    public TotalListAdapter(Context context) {
        super(context);
    }

    @Override
    public void displayImage(ImageView imageView, Object obj) {

    }

    @Override
    public int getCount() {
        // Logs the size reported by the base adapter on every call and returns that size
        // unchanged.
        LogUtil.d(TAG, "getCount:" + super.getCount());
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // A null convertView means a new row: it is inflated without being attached to the parent
        // (the list attaches it), and its holder is stored as the tag that later binds read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_total_list_item, parent, false);
            holderView = new HolderView();
            holderView.total_account = (TextView) convertView.findViewById(R.id.total_account);
            holderView.change_name = (TextView) convertView.findViewById(R.id.change_name);
            holderView.account_num = (TextView) convertView.findViewById(R.id.account_num);
            holderView.account_time = (TextView) convertView.findViewById(R.id.account_time);
            holderView.right_total_account = (TextView) convertView.findViewById(R.id.right_total_account);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        MoneyTotal total = mList.get(position);
        holderView.total_account.setText("￥" + total.getAmount());
        // Visibility is set in both branches because a recycled row may still show the previous
        // record's name.
        if (total.getCollctionName() != null) {
            holderView.change_name.setVisibility(View.VISIBLE);
            holderView.change_name.setText(total.getCollctionName());
        } else {
            holderView.change_name.setVisibility(View.GONE);
        }
        holderView.account_num.setText("账单号" + total.getSerialNo());
        // A new formatter is created for every row; the pattern prints a two-digit year, the month
        // and the day, separated by hyphens.
        SimpleDateFormat dateTime = new SimpleDateFormat("yy-MM-dd");
        holderView.account_time.setText("账单时间" + dateTime.format(total.getDate()));


        // Type 1 shows green with a leading plus. Types 2 and 3 show red with a leading minus,
        // which is added only when the amount is above zero, so an amount of 0 prints without a
        // sign. Any other type leaves this view's text and color as they were.
        if (total.getType() == 1) {
            holderView.right_total_account.setTextColor(Color.GREEN);
            holderView.right_total_account.setText("+" + total.getAmount());
        } else if (total.getType() == 2) {
            holderView.right_total_account.setTextColor(Color.RED);
            if (total.getAmount() > 0) {
                holderView.right_total_account.setText("-" + total.getAmount());
            } else {
                holderView.right_total_account.setText("" + total.getAmount());
            }
        } else if (total.getType() == 3) {
            holderView.right_total_account.setTextColor(Color.RED);
            if (total.getAmount() > 0) {
                holderView.right_total_account.setText("-" + total.getAmount());
            } else {
                holderView.right_total_account.setText("" + total.getAmount());
            }
        }
        return convertView;
    }

    class HolderView {
        public TextView total_account;
        public TextView change_name;
        public TextView account_num;
        public TextView account_time;
        public TextView right_total_account;

    }
}
