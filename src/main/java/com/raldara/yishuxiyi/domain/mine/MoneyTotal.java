/*
 * Serializable record of one bill entry, a plain bean whose fields are set and read with no checks
 * or conversion.
 */
package com.raldara.yishuxiyi.domain.mine;

import java.io.Serializable;

/**
 账单记录
 */
public class MoneyTotal implements Serializable {

    private static final long serialVersionUID = 1L;

    private double amount;//金额
    private String collctionName;
    private String serialNo;//账单号
    /**
     * Boxed, so null until set; the number is stored exactly as given, with no unit or conversion
     * applied here.
     */
    private Long date;//账单时间
    /**
     * Kept as a bare int; nothing limits it to the three codes, and a bill never set reads 0.
     */
    private int type;//1 收入, 2 支出, 3 提现

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCollctionName() {
        return collctionName;
    }

    public void setCollctionName(String collctionName) {
        this.collctionName = collctionName;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
