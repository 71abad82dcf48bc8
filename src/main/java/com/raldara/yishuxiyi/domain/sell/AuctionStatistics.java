/*
 * Holds three trading statistics as long counters: bidding volume, trading volume and cellection
 * volume, each 0 until set.
 */
package com.raldara.yishuxiyi.domain.sell;

/**
 交易统计
 */
public class AuctionStatistics {
    /**
     * long lets the counts exceed the int limit of about 2.1 billion without overflow.
     */
    private long biddingVolume;
    private long tradingVolume;
    private long cellectionVolume;

    public long getTradingVolume() {
        return tradingVolume;
    }

    public void setTradingVolume(long tradingVolume) {
        this.tradingVolume = tradingVolume;
    }

    public long getBiddingVolume() {
        return biddingVolume;
    }

    public void setBiddingVolume(long biddingVolume) {
        this.biddingVolume = biddingVolume;
    }

    public long getCellectionVolume() {
        return cellectionVolume;
    }

    public void setCellectionVolume(long cellectionVolume) {
        this.cellectionVolume = cellectionVolume;
    }
}
