/*
 * Carries the parameters of a certification request: personal identity details with three ID photo
 * references, business details with licence and organization code references, plus phone, city,
 * store name, user id and a certification type. Every accessor only stores or returns its field,
 * with no validation or cross-field checks, so which fields a given type needs is decided by the
 * callers.
 */
package com.raldara.yishuxiyi.domain.mine;

import java.io.Serializable;

/**
 认证的各个参数
 */
public class Verify implements Serializable{

    /**
     * Kept as String, so leading zeros and formatting survive as entered.
     */
    private String phone;//手机号码
    /**
     * Picture references are int IDs rather than image data; an unset one reads 0, which looks the
     * same as an ID of 0.
     */
    private int licensePicId;//营业执照图片ID
    /**
     * A String rather than a number, so non-digit characters and leading zeros are preserved.
     */
    private String identityNum;//身份证号
    private String licenseNumber;//营业证号
    private int identityDownPicId;//身份证(反面)图片ID
    private int identityHandsPicId;//身份证(手持)图片ID
    private int identityUpPicId;//身份证(正面)图片ID
    private int organizationPicId;//组织机构代码证图片ID
    private String organizationName;//组织机构名称
    /**
     * The meaning of each type value is not defined in this class; it only stores the int.
     */
    private int type;//认证类型
    /**
     * The only long field; it has no unit or range check here.
     */
    private long userid;
    private String city;//城市
    private String identityName;//真实姓名
    private String storeName;//店铺名称

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getLicensePicId() {
        return licensePicId;
    }

    public void setLicensePicId(int licensePicId) {
        this.licensePicId = licensePicId;
    }

    public String getIdentityNum() {
        return identityNum;
    }

    public void setIdentityNum(String identityNum) {
        this.identityNum = identityNum;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public int getIdentityDownPicId() {
        return identityDownPicId;
    }

    public void setIdentityDownPicId(int identityDownPicId) {
        this.identityDownPicId = identityDownPicId;
    }

    public int getIdentityHandsPicId() {
        return identityHandsPicId;
    }

    public void setIdentityHandsPicId(int identityHandsPicId) {
        this.identityHandsPicId = identityHandsPicId;
    }

    public int getIdentityUpPicId() {
        return identityUpPicId;
    }

    public void setIdentityUpPicId(int identityUpPicId) {
        this.identityUpPicId = identityUpPicId;
    }

    public int getOrganizationPicId() {
        return organizationPicId;
    }

    public void setOrganizationPicId(int organizationPicId) {
        this.organizationPicId = organizationPicId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
