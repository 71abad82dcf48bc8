/*
 * Holds a user's profile: identity and contact fields, avatar, certification, follow counts and a
 * nested default shipping address. Bid and ProcurementInfo refer to a User as bidder and buyer, so
 * serializing them carries this whole object along, including its address and password field. It
 * has plain getters and setters only, with no checks.
 */
package com.raldara.yishuxiyi.domain;

import java.io.Serializable;

/**
 用户信息
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * int, so an unset id reads as 0.
     */
    private int id;
    private String name;
    private String nickName;//昵称
    private String phone;
    private String email;
    private String city;
    private String mood;//个性签名
    private String description;
    /**
     * The avatar is held twice, as an image id here and as a path in iconAddress, and setting one
     * does not update the other.
     */
    private int iconId;//头像图片ID
    private String iconAddress;//头像路径
    /**
     * Stored as a raw int and a String; no status codes or type values are defined in this class.
     */
    private int certificationStatus;//认证状态
    private String certificationType;//认证类型
    /**
     * long, so an unset date reads as 0.
     */
    private long createDate;//注册时间
    /**
     * The three follow counts are plain ints set by the caller; nothing here changes them when
     * items, topics or artists are followed.
     */
    private int favItemCount;//关注的作品数
    private int favTopicCount;//关注的专题数
    private int favAuthorCount;//关注的艺术家数
    /**
     * Null until set; the nested ShippingAddress is serialized along with the user.
     */
    private ShippingAddress defaultAddress;//默认收货地址
    /**
     * Kept as a plain String with the rest of the profile, so it is part of any serialized User.
     */
    private String password;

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getIconAddress() {
        return iconAddress;
    }

    public void setIconAddress(String iconAddress) {
        this.iconAddress = iconAddress;
    }

    public int getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public String getCertificationType() {
        return certificationType;
    }

    public void setCertificationType(String certificationType) {
        this.certificationType = certificationType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getFavItemCount() {
        return favItemCount;
    }

    public void setFavItemCount(int favItemCount) {
        this.favItemCount = favItemCount;
    }

    public int getFavTopicCount() {
        return favTopicCount;
    }

    public void setFavTopicCount(int favTopicCount) {
        this.favTopicCount = favTopicCount;
    }

    public int getFavAuthorCount() {
        return favAuthorCount;
    }

    public void setFavAuthorCount(int favAuthorCount) {
        this.favAuthorCount = favAuthorCount;
    }

    public ShippingAddress getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(ShippingAddress defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
