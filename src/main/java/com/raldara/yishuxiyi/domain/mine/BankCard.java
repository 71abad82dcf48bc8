/*
 * Holds one withdrawal account, either a bank card or another account kind chosen by type, with
 * owner, number, identity and phone details. It has plain getters and setters only, and nothing
 * here checks that the fields a given type needs are filled.
 */
package com.raldara.yishuxiyi.domain.mine;

import java.io.Serializable;

/**
 提现账户（银行卡或支付宝）
 */
public class BankCard implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * int, so an unset id reads as 0.
     */
    private int id;
    private String bankName;
    private String bankOpenName;//开户行
    /**
     * Kept as a String, so long numbers and leading zeros are stored exactly.
     */
    private String cardNumber;
    private String name;//户名
    /**
     * Raw int; values other than the two noted are accepted unchecked.
     */
    private int type;//1 银行卡, 2 支付宝
    private String identityNumber;
    private String phone;
    /**
     * Plain String field, serialized with the rest of the card.
     */
    private String securityCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankOpenName() {
        return bankOpenName;
    }

    public void setBankOpenName(String bankOpenName) {
        this.bankOpenName = bankOpenName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }
}
