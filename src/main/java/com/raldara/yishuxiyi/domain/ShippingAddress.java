/*
 * Holds one delivery address with recipient, phone, province, city, detailed address and postcode,
 * and User keeps one as its default address. All fields go through plain setters with no
 * validation, so nothing stops several addresses being marked as default.
 */
package com.raldara.yishuxiyi.domain;

import java.io.Serializable;

/**
 收货地址
 */
public class ShippingAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * int, so an unset id reads as 0.
     */
    private int id;
    private String name;//收货人
    private String phone;
    private String address;//详细地址
    /**
     * Province and city are kept as separate names, not as codes.
     */
    private String cityName;
    private String provinceName;
    private String zipCode;//邮编
    private boolean defaultAddress;//是否默认地址

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * The boolean getter is named getDefaultAddress rather than isDefaultAddress, and code reading
     * the flag must use this name.
     */
    public boolean getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(boolean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }
}
