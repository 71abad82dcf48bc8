/*
 * Holds per-status order counts (waiting for payment, waiting for shipment, waiting for receipt,
 * in trade, closed) as a serializable value object that callers fill through setters and read back
 * through getters. The fields are boxed Integer rather than int, so each count stays null until
 * its setter is called.
 */
package com.raldara.yishuxiyi.domain.buy;

import java.io.Serializable;

//订单的变化(待付款,待发货,待收货，交易中，交易关闭)
public class OrderChange implements Serializable{

    /**
     * 待付款的订单数量
     */
    private Integer waitPayOrder;

    /**
     * 待发货的订单数量
     */
    private Integer waitShippingOrder;

    /**
     * 待收货的数量
     */
    private Integer waitReceivingOrder;

    /**
     * 交易中的订单数量
     */
    private Integer tradingOrder;

    /**
     * 交易关闭的订单数量
     */
    private Integer closedOrder;

    /**
     * Returns null, not 0, when no count was set, so an unboxing read such as int n =
     * getWaitPayOrder() throws NullPointerException in that case.
     */
    public Integer getWaitPayOrder() {
        return waitPayOrder;
    }

    public void setWaitPayOrder(Integer waitPayOrder) {
        this.waitPayOrder = waitPayOrder;
    }

    public Integer getWaitShippingOrder() {
        return waitShippingOrder;
    }

    public void setWaitShippingOrder(Integer waitShippingOrder) {
        this.waitShippingOrder = waitShippingOrder;
    }

    public Integer getWaitReceivingOrder() {
        return waitReceivingOrder;
    }

    public void setWaitReceivingOrder(Integer waitReceivingOrder) {
        this.waitReceivingOrder = waitReceivingOrder;
    }

    public Integer getTradingOrder() {
        return tradingOrder;
    }

    public void setTradingOrder(Integer tradingOrder) {
        this.tradingOrder = tradingOrder;
    }

    public Integer getClosedOrder() {
        return closedOrder;
    }

    public void setClosedOrder(Integer closedOrder) {
        this.closedOrder = closedOrder;
    }
}
