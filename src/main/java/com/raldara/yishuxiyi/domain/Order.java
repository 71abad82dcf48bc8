/*
 * Serializable record of one purchase. It links the bought Art and the selling Store with costs,
 * timestamps, a shipping address and courier tracking. It only stores values; nothing here keeps
 * them consistent with each other.
 */
package com.raldara.yishuxiyi.domain;

import com.raldara.yishuxiyi.domain.shop.Store;

import java.io.Serializable;

/**
 * 订单
 */

public class Order implements Serializable {
    private String serialNo;
    private Long id;
    private Art art;
    private Store store;
    /**
     * A plain int, so it reads 0 when never set.
     */
    private int state;
    /**
     * The three costs are set independently, and nothing here computes sumCost from artCost and
     * shippingCost. A caller that changes one cost has to update sumCost itself.
     */
    private Double artCost;
    private Double shippingCost;
    private Double sumCost;
    /**
     * The date fields are boxed, so each one may be null until it is set.
     */
    private Long orderDate;
    private Long shippingDate;
    private Long paydate;
    private Long colseDate;
    private ShippingAddress address;
    private String trackNumber;	//订单单号
    private String express;		//快递公司

    public String getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(String trackNumber) {
        this.trackNumber = trackNumber;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Art getArt() {
        return art;
    }

    public void setArt(Art art) {
        this.art = art;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public Double getArtCost() {
        return artCost;
    }

    public void setArtCost(Double artCost) {
        this.artCost = artCost;
    }

    public Double getShippingCost() {
        return shippingCost;
    }

    public void setShippingCost(Double shippingCost) {
        this.shippingCost = shippingCost;
    }

    public Double getSumCost() {
        return sumCost;
    }

    public void setSumCost(Double sumCost) {
        this.sumCost = sumCost;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public Long getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Long orderDate) {
        this.orderDate = orderDate;
    }

    public Long getPaydate() {
        return paydate;
    }

    public void setPaydate(Long paydate) {
        this.paydate = paydate;
    }

    public ShippingAddress getAddress() {
        return address;
    }

    public void setAddress(ShippingAddress address) {
        this.address = address;
    }

    public Long getColseDate() {
        return colseDate;
    }

    public void setColseDate(Long colseDate) {
        this.colseDate = colseDate;
    }

    public Long getShippingDate() {
        return shippingDate;
    }

    public void setShippingDate(Long shippingDate) {
        this.shippingDate = shippingDate;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }
}
