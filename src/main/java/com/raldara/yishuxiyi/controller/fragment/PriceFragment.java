/*
 * Shows the bids of one auction item in five fixed rows of a price layout. getInstance stores the
 * Art in the arguments under "user_info", and onCreateView reads it back. Only when it is an Art
 * does onCreateView bind the rows with initView and then fill them through initData and
 * showPriceView. A bid's list position picks its row, which is made visible and gets price, bidder
 * name and formatted time, with fallback text where a value is null. On detach, the support
 * Fragment's private child fragment manager field is cleared by reflection.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.Bid;
import com.raldara.yishuxiyi.util.Utils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class PriceFragment extends BaseListFragment
{
    /**
     * Price labels of the five rows; first through fifth take the bids at list positions 0 through
     * 4.
     */
    private TextView mPriceView_price_first;
    private TextView mPriceView_price_second;
    private TextView mPriceView_price_third;
    private TextView mPriceView_price_fourth;
    private TextView mPriceView_price_fifth;
    /**
     * Bidder name labels, filled with the nickname when it is non-empty, otherwise with the name.
     */
    private TextView mPriceView_person_first;
    private TextView mPriceView_person_second;
    private TextView mPriceView_person_third;
    private TextView mPriceView_person_fourth;
    private TextView mPriceView_person_fifth;
    /**
     * Bid time labels, in the same row order as the price labels.
     */
    private TextView mPriceView_time_first;
    private TextView mPriceView_time_second;
    private TextView mPriceView_time_third;
    private TextView mPriceView_time_fourth;
    private TextView mPriceView_time_fifth;
    /**
     * Row containers; showPriceView makes a row visible only when a bid exists at its position.
     */
    private LinearLayout mPriceView_first;
    private LinearLayout mPriceView_second;
    private LinearLayout mPriceView_third;
    private LinearLayout mPriceView_fourth;
    private LinearLayout mPriceView_fifth;

    /**
     * Set in onCreateView only when the "user_info" argument is an Art; initData reads it without
     * a null check, so initData must run after that assignment.
     */
    private Art mArt;

    /**
     * Puts the item in the fragment's arguments, which the framework keeps when it re-creates the
     * fragment; onCreateView reads the same "user_info" key, so the key must change in both places
     * together.
     */
    public static PriceFragment getInstance(Art art)
    {
        PriceFragment fragment = new PriceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_info", art);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.price_view,container,false);
        //将拍卖品对象序列化，来到这Fragment展示
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            Serializable art = bundle.getSerializable("user_info");
            // instanceof also rejects a missing argument (null); in that case the rows are neither
            // bound nor filled, and the bare layout is returned.
            if (art instanceof Art)
            {
                mArt = (Art) art;
                // initView must come first: showPriceView writes into the fields that initView
                // sets, and those fields are null before it runs.
                initView(view);
                initData();
            }
        }
        return view;
    }

    @Override
    public void initView(View view)
    {
        // Each lookup depends on the id existing in price_view; a missing id leaves its field
        // null, and the later setText on it throws a NullPointerException.
        mPriceView_price_first = (TextView) view.findViewById(R.id.price_first);
        mPriceView_price_second = (TextView) view.findViewById(R.id.price_second);
        mPriceView_price_third = (TextView) view.findViewById(R.id.price_third);
        mPriceView_price_fourth = (TextView) view.findViewById(R.id.price_fourth);
        mPriceView_price_fifth = (TextView) view.findViewById(R.id.price_fifth);
        mPriceView_person_first = (TextView) view.findViewById(R.id.person_first);
        mPriceView_person_second = (TextView) view.findViewById(R.id.person_second);
        mPriceView_person_third = (TextView) view.findViewById(R.id.person_third);
        mPriceView_person_fourth = (TextView) view.findViewById(R.id.person_fourth);
        mPriceView_person_fifth = (TextView) view.findViewById(R.id.person_fifth);
        mPriceView_time_first = (TextView) view.findViewById(R.id.time_first);
        mPriceView_time_second = (TextView) view.findViewById(R.id.time_second);
        mPriceView_time_third = (TextView) view.findViewById(R.id.time_third);
        mPriceView_time_fourth = (TextView) view.findViewById(R.id.time_fourth);
        mPriceView_time_fifth = (TextView) view.findViewById(R.id.time_fifth);
        mPriceView_first = (LinearLayout) view.findViewById(R.id.first);
        mPriceView_second = (LinearLayout) view.findViewById(R.id.second);
        mPriceView_third = (LinearLayout) view.findViewById(R.id.third);
        mPriceView_fourth = (LinearLayout) view.findViewById(R.id.fourth);
        mPriceView_fifth = (LinearLayout) view.findViewById(R.id.fifth);
    }

    //填充数据
    @Override
    public void initData()
    {
        // The base-class step runs before any row is filled.
        super.initData();
        // Without current bidding info nothing is filled, so the rows keep the state the layout
        // gives them.
        if (mArt.getCurrentBiddingInfo() != null)
        {
            // The list order decides which row a bid lands in; element 0 goes to the first row.
            List<Bid> bids = mArt.getCurrentBiddingInfo().getBidList();
            showPriceView(bids);
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
    }

    private void showPriceView(List<Bid> bids)
    {
        // The switch sends each index to its row, and indexes 5 and above match no case, so they
        // are skipped. With 7 bids, rows one to five are filled and the last two bids are not
        // shown. With 2 bids, only the first and second rows are made visible here.
        for (int i = 0; i < bids.size(); i++)
        {
            switch (i)
            {
                case 0:
                {
                    // Visibility is set even when the fields below fall back to placeholder text,
                    // so a bid with no data still takes its row.
                    mPriceView_first.setVisibility(View.VISIBLE);
                    Bid bid = bids.get(0);
                    if (bid.getPrice() != null)
                    {
                        // The price is joined to the ￥ sign by string concatenation, so a price of
                        // 1200 shows as "￥1200".
                        mPriceView_price_first.setText("￥" + bid.getPrice());
                    }
                    else
                    {
                        // A null price shows the fixed unknown-data text instead of a number.
                        mPriceView_price_first.setText("数据未知");
                    }
                    // A nickname is used only when it is non-null and not empty; a bidder whose
                    // nickname is "" falls back to getName.
                    if (bid.getUser().getNickName() != null && !bid.getUser().getNickName().equals(""))
                    {
                        mPriceView_person_first.setText(bid.getUser().getNickName());
                    }
                    else
                    {
                        mPriceView_person_first.setText(bid.getUser().getName());
                    }
                    if (bid.getDate() != null)
                    {
                        // The date is shown in the form that Utils.timeFormatDayDetail returns; a
                        // null date gets the unknown-data text instead.
                        mPriceView_time_first.setText(Utils.timeFormatDayDetail(bid.getDate()));
                    }
                    else
                    {
                        mPriceView_time_first.setText("数据未知");
                    }
                    break;
                }
                // Cases 1 to 4 repeat case 0 for the second to fifth rows, so any change to how a
                // row is filled has to be made in all five cases.
                case 1:
                {
                    mPriceView_second.setVisibility(View.VISIBLE);
                    Bid bid = bids.get(1);
                    if (bid.getPrice() != null)
                    {
                        mPriceView_price_second.setText("￥" + bid.getPrice());
                    }
                    else
                    {
                        mPriceView_price_second.setText("数据未知");
                    }
                    if (bid.getUser().getNickName() != null && !bid.getUser().getNickName().equals(""))
                    {
                        mPriceView_person_second.setText(bid.getUser().getNickName());
                    }
                    else
                    {
                        mPriceView_person_second.setText(bid.getUser().getName());
                    }
                    if (bid.getDate() != null)
                    {
                        mPriceView_time_second.setText(Utils.timeFormatDayDetail(bid.getDate()));
                    }
                    else
                    {
                        mPriceView_time_second.setText("数据未知");
                    }
                    break;
                }
                case 2:
                {
                    mPriceView_third.setVisibility(View.VISIBLE);
                    Bid bid = bids.get(2);
                    if (bid.getPrice() != null)
                    {
                        mPriceView_price_third.setText("￥" + bid.getPrice());
                    }
                    else
                    {
                        mPriceView_price_third.setText("数据未知");
                    }
                    if (bid.getUser().getNickName() != null && !bid.getUser().getNickName().equals(""))
                    {
                        mPriceView_person_third.setText(bid.getUser().getNickName());
                    }
                    else
                    {
                        mPriceView_person_third.setText(bid.getUser().getName());
                    }
                    if (bid.getDate() != null)
                    {
                        mPriceView_time_third.setText(Utils.timeFormatDayDetail(bid.getDate()));
                    }
                    else
                    {
                        mPriceView_time_third.setText("数据未知");
                    }
                    break;
                }
                case 3:
                {
                    mPriceView_fourth.setVisibility(View.VISIBLE);
                    Bid bid = bids.get(3);
                    if (bid.getPrice() != null)
                    {
                        mPriceView_price_fourth.setText("￥" + bid.getPrice());
                    }
                    else
                    {
                        mPriceView_price_fourth.setText("数据未知");
                    }
                    if (bid.getUser().getNickName() != null && !bid.getUser().getNickName().equals(""))
                    {
                        mPriceView_person_fourth.setText(bid.getUser().getNickName());
                    }
                    else
                    {
                        mPriceView_person_fourth.setText(bid.getUser().getName());
                    }
                    if (bid.getDate() != null)
                    {
                        mPriceView_time_fourth.setText(Utils.timeFormatDayDetail(bid.getDate()));
                    }
                    else
                    {
                        mPriceView_time_fourth.setText("数据未知");
                    }
                    break;
                }
                case 4:
                {
                    // The fifth row is the last one; later bids have no row to go to.
                    mPriceView_fifth.setVisibility(View.VISIBLE);
                    Bid bid = bids.get(4);
                    if (bid.getPrice() != null)
                    {
                        mPriceView_price_fifth.setText("￥" + bid.getPrice());
                    }
                    else
                    {
                        mPriceView_price_fifth.setText("数据未知");
                    }
                    if (bid.getUser().getNickName() != null && !bid.getUser().getNickName().equals(""))
                    {
                        mPriceView_person_fifth.setText(bid.getUser().getNickName());
                    }
                    else
                    {
                        mPriceView_person_fifth.setText(bid.getUser().getName());
                    }
                    if (bid.getDate() != null)
                    {
                        mPriceView_time_fifth.setText(Utils.timeFormatDayDetail(bid.getDate()));
                    }
                    else
                    {
                        mPriceView_time_fifth.setText("数据未知");
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onDetach()
    {
        // super.onDetach runs first; then the private mChildFragmentManager field is set to null,
        // so the detached instance keeps no child manager from its previous host.
        super.onDetach();
        try
        {
            // getDeclaredField is called on Fragment.class, where the field is declared, because
            // getDeclaredField does not search superclasses from this subclass.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            // The field is private, so access checks must be turned off before it can be set.
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e)
        {
            // A missing field or refused access is rethrown unchecked, so detaching then fails
            // with a RuntimeException instead of going on with the field still set.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

}
