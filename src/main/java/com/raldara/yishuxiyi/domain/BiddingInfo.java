/*
 * Holds the state of one auction: prices, timing, status and its Bid objects. Every field has a
 * plain getter and setter with no checks between them, so nothing keeps currentPrice in line with
 * currentBid or bidList.
 */
package com.raldara.yishuxiyi.domain;

import java.io.Serializable;
import java.util.List;

/**
 竞拍信息
 */
public class BiddingInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    /**
     * The only boxed price, so it can be null when unset, while increment, referencePrice and
     * reservePrice default to 0.
     */
    private Double currentPrice;//当前价
    private double increment;//加价幅度
    private double referencePrice;//参考价
    private double reservePrice;//底价
    /**
     * Plain long, so an unset start or end reads as 0.
     */
    private long startBidDate;//开始时间
    private long endDate;//结束时间
    /**
     * Stored as a raw int; no state codes are defined in this class.
     */
    private int state;//竞拍状态
    private Bid currentBid;//当前最高出价
    /**
     * Null until set; serializing this object also serializes every Bid in the list.
     */
    private List<Bid> bidList;//出价列表

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(Double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public double getIncrement() {
        return increment;
    }

    public void setIncrement(double increment) {
        this.increment = increment;
    }

    public double getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(double referencePrice) {
        this.referencePrice = referencePrice;
    }

    public double getReservePrice() {
        return reservePrice;
    }

    public void setReservePrice(double reservePrice) {
        this.reservePrice = reservePrice;
    }

    public long getStartBidDate() {
        return startBidDate;
    }

    public void setStartBidDate(long startBidDate) {
        this.startBidDate = startBidDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Bid getCurrentBid() {
        return currentBid;
    }

    public void setCurrentBid(Bid currentBid) {
        this.currentBid = currentBid;
    }

    public List<Bid> getBidList() {
        return bidList;
    }

    public void setBidList(List<Bid> bidList) {
        this.bidList = bidList;
    }
}
