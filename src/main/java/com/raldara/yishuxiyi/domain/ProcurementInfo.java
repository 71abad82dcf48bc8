/*
 * Holds one purchase offer that links an item, a buyer and a price. Serializing it also serializes
 * the Art and User it references, so both must be serializable; User is.
 */
package com.raldara.yishuxiyi.domain;

import java.io.Serializable;

/**
 洽购出价记录
 */
public class ProcurementInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Art item;//商品
    private User buyer;//买家
    private Double price;//出价
    private long procurementId;
    /**
     * Raw int with no codes defined here; when unset it reads as 0, as procurementId does.
     */
    private int type;//出价状态

    public Art getItem() {
        return item;
    }

    public void setItem(Art item) {
        this.item = item;
    }

    public User getBuyer() {
        return buyer;
    }

    public void setBuyer(User buyer) {
        this.buyer = buyer;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public long getProcurementId() {
        return procurementId;
    }

    public void setProcurementId(long procurementId) {
        this.procurementId = procurementId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
