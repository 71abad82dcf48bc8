/*
 * Lists trading orders for one role in one of two kinds: type 0 shows auction items, and any other
 * type shows procurement bids. The role and type travel in the arguments. initData creates only
 * the adapter for the chosen kind, and getData runs the matching task with a page size of 20. Each
 * successful response clears the adapter on a first page, appends its content and binds the item
 * click listener again. Auction responses that carry a total also report it through the callback.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.BuyTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.controller.adapter.TradingAuctionAdapter;
import com.raldara.yishuxiyi.controller.adapter.TradingProcurementAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.ProcurementInfo;
import com.raldara.yishuxiyi.interfaces.TradingCallback;

import java.util.List;

public class TradingListFragment extends BaseListFragment
{
    /**
     * Only one of these two adapters exists per instance, chosen in initData by tradingType;
     * getData makes the same test on the same field, so it writes to the adapter that was created.
     */
    private BaseListAdapter<Art> mAdapterArt;
    private BaseListAdapter<ProcurementInfo> mAdapterProcurement;
    private int tradingRole;
    private int tradingType;
    /**
     * Called on each auction response that carries a total, with no null check, so it must be set
     * before such a response arrives; onCreateView already starts the first request.
     */
    private TradingCallback callback;

    public static TradingListFragment getInstance(int role, int type)
    {
        TradingListFragment fragment = new TradingListFragment();
        Bundle bundle = new Bundle();
        // A missing key reads back as 0 through getInt, and a type of 0 selects the auction kind.
        bundle.putInt("order_role", role);
        bundle.putInt("order_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public TradingCallback getCallback()
    {
        return callback;
    }

    public void setCallback(TradingCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view)
    {
        super.initView(view);
    }

    @Override
    public void initData()
    {
        super.initData();
        Bundle bundle = getArguments();
        tradingRole = bundle.getInt("order_role");
        tradingType = bundle.getInt("order_type");
        // Only 0 selects auctions; every other value, not just 1, selects procurement.
        if (tradingType == 0)
        {
            //竞拍
            mAdapterArt = new TradingAuctionAdapter(mContext, tradingRole);
            mCommonListView.setViewAdapter(mAdapterArt, 1);
        }
        else
        {
            //采购
            mAdapterProcurement = new TradingProcurementAdapter(mContext, tradingRole);
            mCommonListView.setViewAdapter(mAdapterProcurement, 1);
        }
        // Selection events are cleared; clicks are handled by the item click listeners that are
        // set when data arrives.
        mCommonListView.getAbsListView().setOnItemSelectedListener(null);
        // The request pages through the base field indexSize, which this class never changes.
        getData(tradingRole, tradingType);
    }

    private void getData(final int tradingRole, final int tradingType)
    {
        if (tradingType == 0)
        {
            //竞拍的订单
            BuyTaskImpl.getInstance().execute(mContext, TaskName.BuyTaskName.GET_ART_BY_TRADE_STATE, new AbstractTaskListener()
            {
                @Override
                public void onFinish(Bundle bundle)
                {
                    int r = bundle.getInt("result");
                    if (r == 0)
                    {
                        ResponseImpl resp = (ResponseImpl) bundle.getSerializable("data");
                        Object obj = resp.getData();
                        if(obj instanceof com.raldara.yishuxiyi.domain.PagingList<?>)
                        {
                            final PagingList<Art> data = (PagingList<Art>) obj;
                            // The total may be null. It becomes an int through its string form, so
                            // a total of 12 reaches the callback as 12, together with the role and
                            // type of this request.
                            if (data.getTotalElements() != null)
                            {
                                callback.callBack(Integer.valueOf(data.getTotalElements() + ""), tradingRole, tradingType);
                            }
                            // A first page replaces the rows, even when it is empty.
                            if (data.isFirst())
                            {
                                mAdapterArt.removeAll();
                            }
                            if (data.getContent() != null && !data.getContent().isEmpty())
                            {
                                mAdapterArt.addAll(data.getContent());
                                // The listener gets the adapter's full list, so its positions
                                // cover every loaded row.
                                setArtItemClickListener(mAdapterArt.getList());
                            }
                            mCommonListView.showAbsListView(true, mCommonListView.getListView());
                        }
                    }
                    else
                    {
                        showErrorMsg(bundle);
                    }
                    // The refresh spinner is stopped on success and on error alike.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, mContext, tradingRole, tradingType, indexSize, 20);
        }
        else
        {
            //采购的订单
            BuyTaskImpl.getInstance().execute(mContext, TaskName.BuyTaskName.PROCUREMENT_BID_LIST, new AbstractTaskListener()
            {
                @Override
                public void onFinish(Bundle bundle)
                {
                    int r = bundle.getInt("result");
                    if (r == 0)
                    {
                        ResponseImpl resp = (ResponseImpl) bundle.getSerializable("data");
                        Object obj = resp.getData();
                        if (obj instanceof com.raldara.yishuxiyi.domain.PagingList<?>)
                        {
                            // 取得数据
                            final PagingList<ProcurementInfo> data = (PagingList<ProcurementInfo>) obj;
                            // As with auctions, a first page clears the rows before the new ones
                            // are added.
                            if (data.isFirst())
                            {
                                mAdapterProcurement.removeAll();
                            }
                            if (data.getContent() != null && !data.getContent().isEmpty())
                            {
                                mAdapterProcurement.addAll(data.getContent());
                                setProcurementInfoItemClickListener(data.getContent());
                            }
                            mCommonListView.showAbsListView(true, mCommonListView.getListView());
                        }
                    }
                    else
                    {
                        showErrorMsg(bundle);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, mContext, tradingRole, indexSize, 20);
        }
    }

    private void setArtItemClickListener(final List<Art> data)
    {
        mCommonListView.getAbsListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes into the list that was captured when this listener was set;
                // each later response sets a new listener.
                Art art = data.get(position);
                UIControl.Discover.startArtDetailActivity(mContext, art);
            }
        });
    }

    private void setProcurementInfoItemClickListener(final List<ProcurementInfo> data)
    {
        mCommonListView.getAbsListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ProcurementInfo procurementInfo = data.get(position);
                // 类型为3时按角色打开订单页，其余打开作品详情
                if (procurementInfo.getType() == 3 && tradingRole == 1)
                {
                    UIControl.Auction.startArtOrderChangeActivity(mContext, 0, 1);
                }
                else if (procurementInfo.getType() == 3 && tradingRole == 0)
                {
                    UIControl.Auction.startArtOrderChangeActivity(mContext, 0, 0);
                }
                else
                {
                    UIControl.Discover.startArtDetailActivity(mContext, procurementInfo.getItem());
                }
            }
        });
    }

    @Override
    public void onRefresh()
    {
        // A refresh refetches the same role and type, and its first page replaces the existing
        // rows.
        super.onRefresh();
        getData(tradingRole, tradingType);
    }
}
