/*
 * Holds one bid: its amount, who placed it and when. BiddingInfo keeps these as its current
 * highest bid and in its bid list.
 */
package com.raldara.yishuxiyi.domain;

import java.io.Serializable;

/**
 竞拍出价
 */
public class Bid implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Double, so an unset price reads as null rather than 0.
     */
    private Double price;//出价
    private User user;//出价人
    private Long date;//出价时间

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }
}
