/*
 * Serializable bean for one topic: its text, the store it belongs to, its cover, its pictures and
 * the arts it groups, plus whether the current user follows it. The arts appear twice, as full Art
 * objects in arts and as bare ids in itemIds; nothing here keeps the two lists in step or checks
 * that they match. Every setter stores the given value or list reference directly, so a list
 * passed in stays shared with the caller.
 */
package com.raldara.yishuxiyi.domain.topic;

import com.raldara.yishuxiyi.domain.Art;

import java.io.Serializable;
import java.util.List;

/**
 专题
 */
public class Topic implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A long here, while storeId and coverId are ints.
     */
    private long id;
    private String name;
    private String address;
    private String topicDescription;
    private int storeId;//所属店铺ID（即店主的用户ID）
    private String storeName;
    /**
     * coverId and coverPath are separate fields; setting one never changes the other.
     */
    private int coverId;//封面图片ID
    private String coverPath;//封面路径
    private List<String> picAddresses;
    private List<Art> arts;//专题中的作品
    private List<Integer> itemIds;//作品ID
    /**
     * A primitive boolean, so false until set.
     */
    private boolean hasCollect;//是否已关注

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTopicDescription() {
        return topicDescription;
    }

    public void setTopicDescription(String topicDescription) {
        this.topicDescription = topicDescription;
    }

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

    public int getCoverId() {
        return coverId;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public List<String> getPicAddresses() {
        return picAddresses;
    }

    public void setPicAddresses(List<String> picAddresses) {
        this.picAddresses = picAddresses;
    }

    public List<Art> getArts() {
        return arts;
    }

    public void setArts(List<Art> arts) {
        this.arts = arts;
    }

    public List<Integer> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<Integer> itemIds) {
        this.itemIds = itemIds;
    }

    public boolean isHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(boolean hasCollect) {
        this.hasCollect = hasCollect;
    }
}
