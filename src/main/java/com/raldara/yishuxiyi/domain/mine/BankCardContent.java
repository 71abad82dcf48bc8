/*
 * Wraps a list of bank cards in a single content field with one getter and setter; the list is
 * null until set.
 */
package com.raldara.yishuxiyi.domain.mine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 银行卡列表
 */
public class BankCardContent implements Serializable{

    private ArrayList<BankCard> content;

    public ArrayList<BankCard> getContent() {
        return content;
    }

    public void setContent(ArrayList<BankCard> content) {
        this.content = content;
    }
}
