/*
 * Serializable holder for an account's balance figures and one page of bills, filled through
 * setters and read through getters with no checks or derived values. T is the type of the bill
 * entries in the page; the class does nothing with it but carry it through to financeList.
 */
package com.raldara.yishuxiyi.domain.mine;

import com.raldara.yishuxiyi.domain.PagingList;

import java.io.Serializable;

/**
 账户资金及账单列表
 */
public class MoneyManager<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private double sum;//总额
    /**
     * Boxed, so unlike the other sums it reads null until set.
     */
    private Double holdSum;//冻结金额
    private double availableSum;//可用金额
    private PagingList<T> financeList;//账单列表
    private int code;//请求返回的状态码

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    public Double getHoldSum() {
        return holdSum;
    }

    public void setHoldSum(Double holdSum) {
        this.holdSum = holdSum;
    }

    public double getAvailableSum() {
        return availableSum;
    }

    public void setAvailableSum(double availableSum) {
        this.availableSum = availableSum;
    }

    public PagingList<T> getFinanceList() {
        return financeList;
    }

    public void setFinanceList(PagingList<T> financeList) {
        this.financeList = financeList;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
