/*
 * Serializable bean for a store's profile, filled by setters and read by getters with no checks or
 * derived values.
 */
package com.raldara.yishuxiyi.domain.shop;

import java.io.Serializable;
import java.util.List;

/**
 店铺
 */
public class Store implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so a store never set reads id 0.
     */
    private int storeId;
    private String storeName;
    private String storeDescription;
    private String storeCity;
    private String storeCreateUserPic;//店主头像路径
    /**
     * The list reference is stored as given, so later changes made to the caller's list show
     * through getPicAddresses; it stays null until set, and its entries are kept as given with no
     * check.
     */
    private List<String> picAddresses;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreDescription() {
        return storeDescription;
    }

    public void setStoreDescription(String storeDescription) {
        this.storeDescription = storeDescription;
    }

    public String getStoreCity() {
        return storeCity;
    }

    public void setStoreCity(String storeCity) {
        this.storeCity = storeCity;
    }

    public String getStoreCreateUserPic() {
        return storeCreateUserPic;
    }

    public void setStoreCreateUserPic(String storeCreateUserPic) {
        this.storeCreateUserPic = storeCreateUserPic;
    }

    public List<String> getPicAddresses() {
        return picAddresses;
    }

    public void setPicAddresses(List<String> picAddresses) {
        this.picAddresses = picAddresses;
    }
}
