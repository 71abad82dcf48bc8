/*
 * Mirrors one goods record as it arrives in JSON: id, state, estimated and fixed price, item id,
 * freight, the bid list, the current highest price and the current highest bid object. Primitive
 * fields read 0 when absent, while currentHighestPrice and currentHighestProcurementBid can be
 * null.
 */
package com.raldara.yishuxiyi.domain.shop;

import java.io.Serializable;

/**
 商品的json
 */
public class LastProcurement implements Serializable{

    private int id;//ID
    private int state;//状态
    private double referencePrice;//商品估价
    private double counterPrice;//商品一口价
    private int  itemId;//商品id
    private double freight;//运费
    /**
     * The bid list is kept as raw text, not parsed into entries, so callers that need individual
     * bids must parse it themselves.
     */
    private String bidList;//出价列表
    /**
     * Boxed Double so that "no bid yet" can be null rather than 0.0; unboxing it without a null
     * check throws NullPointerException.
     */
    private Double currentHighestPrice;//当前最高价
    private CurrentHighestProcurementBid currentHighestProcurementBid;//当前最高出价

    public double getCounterPrice() {
        return counterPrice;
    }

    public void setCounterPrice(double counterPrice) {
        this.counterPrice = counterPrice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(double referencePrice) {
        this.referencePrice = referencePrice;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public String getBidList() {
        return bidList;
    }

    public void setBidList(String bidList) {
        this.bidList = bidList;
    }

    /**
     * May return null; check before arithmetic or unboxing.
     */
    public Double getCurrentHighestPrice() {
        return currentHighestPrice;
    }

    public void setCurrentHighestPrice(Double currentHighestPrice) {
        this.currentHighestPrice = currentHighestPrice;
    }

    public CurrentHighestProcurementBid getCurrentHighestProcurementBid() {
        return currentHighestProcurementBid;
    }

    public void setCurrentHighestProcurementBid(CurrentHighestProcurementBid currentHighestProcurementBid) {
        this.currentHighestProcurementBid = currentHighestProcurementBid;
    }
}
