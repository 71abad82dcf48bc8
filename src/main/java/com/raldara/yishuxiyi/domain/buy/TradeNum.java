/*
 * Holds the counts for my trades, split into a selling side and a buying side, each with an
 * auction count, a goods count and a total. All six are plain ints that read 0 until set, and
 * every accessor only stores or returns its own field.
 */
package com.raldara.yishuxiyi.domain.buy;

//我的交易的相关数量（买入与卖出各自的总数量、竞拍数量、商品数量）
public class TradeNum {
    /**
     * 竞卖的交易总数量
     */
    private int sellAuctionNum;
    /**
     * 售卖的商品总数量
     */
    private int sellProcurementNum;
    /**
     * 售卖的总数量
     */
    private int sellTotalNum;
    /**
     * 竞拍的交易数量
     */
    private int buyAuctionNum;
    /**
     * 购买的商品总数量
     */
    private int buyProcurementNum;
    /**
     * 购买的总数量
     */
    private int buyTotalNum;


    /**
     * The total is stored, not derived: after setSellAuctionNum(2) and setSellProcurementNum(3),
     * this still returns 0 until setSellTotalNum is called.
     */
    public int getSellTotalNum() {
        return sellTotalNum;
    }

    public void setSellTotalNum(int sellTotalNum) {
        this.sellTotalNum = sellTotalNum;
    }


    public int getBuyAuctionNum() {
        return buyAuctionNum;
    }

    public void setBuyAuctionNum(int buyAuctionNum) {
        this.buyAuctionNum = buyAuctionNum;
    }

    public int getBuyProcurementNum() {
        return buyProcurementNum;
    }

    public void setBuyProcurementNum(int buyProcurementNum) {
        this.buyProcurementNum = buyProcurementNum;
    }

    /**
     * Like the sell total, this is independent of buyAuctionNum and buyProcurementNum, so callers
     * must keep the three consistent themselves.
     */
    public int getBuyTotalNum() {
        return buyTotalNum;
    }

    public void setBuyTotalNum(int buyTotalNum) {
        this.buyTotalNum = buyTotalNum;
    }

    public int getSellAuctionNum() {
        return sellAuctionNum;
    }

    public void setSellAuctionNum(int sellAuctionNum) {
        this.sellAuctionNum = sellAuctionNum;
    }

    public int getSellProcurementNum() {
        return sellProcurementNum;
    }

    public void setSellProcurementNum(int sellProcurementNum) {
        this.sellProcurementNum = sellProcurementNum;
    }

}
