/*
 * Carries the settings of one auction for an item: its bidding window as two long timestamps, a
 * start, reserve and reference price, a bid increment, freight and the item id. Setters store
 * values as given, with no check that the window or the prices are ordered, and toString prints
 * all eight fields for logging.
 */
package com.raldara.yishuxiyi.domain.mine;

import java.io.Serializable;

public class AuctionBean implements Serializable{

    /**
     * Kept as a raw long; nothing here checks that endDate comes after startBidDate.
     */
    private long endDate;
    /**
     * Money values are double, so decimal amounts such as 0.1 are held as binary approximations
     * and sums of them can show small rounding errors.
     */
    private double freight;
    private double increment;
    private int itemId;
    private double referencePrice;
    private double reservePrice;
    private long startBidDate;
    private double startPrice;

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public double getIncrement() {
        return increment;
    }

    public void setIncrement(double increment) {
        this.increment = increment;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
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

    public double getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(double startPrice) {
        this.startPrice = startPrice;
    }

    /**
     * Lists the fields in declaration order, for example AuctionBean{endDate=0, freight=0.0, ...}
     * for a fresh instance.
     */
    @Override
    public String toString() {
        return "AuctionBean{" +
                "endDate=" + endDate +
                ", freight=" + freight +
                ", increment=" + increment +
                ", itemId=" + itemId +
                ", referencePrice=" + referencePrice +
                ", reservePrice=" + reservePrice +
                ", startBidDate=" + startBidDate +
                ", startPrice=" + startPrice +
                '}';
    }
}
