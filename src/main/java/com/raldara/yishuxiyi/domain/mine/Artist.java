/*
 * Holds an artist's profile: personal details, schooling, career, cover and gallery images and
 * follow state. Every field has a plain getter and setter with no checks, and fields that overlap
 * are not kept in step with each other.
 */
package com.raldara.yishuxiyi.domain.mine;

import java.io.Serializable;
import java.util.List;

/**
 艺术家
 */
public class Artist implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * long, so an unset id reads as 0.
     */
    private long id;
    private String name;
    /**
     * int year, so an unknown year reads as 0 rather than null.
     */
    private int birthday;//出生年份
    private String city;
    private String country;
    private String sex;
    private String institute;//毕业院校
    private String introduce;//简介
    private String coverPath;//封面路径
    private int defaultCoverImgId;//封面图片ID
    /**
     * long count; setting hasCollect does not change it, so a caller that toggles follow state has
     * to update both.
     */
    private long collectionTimes;//被关注次数
    /**
     * Null until set; holds picture paths as strings, separate from the cover fields.
     */
    private List<String> picAddresses;
    /**
     * Boolean flag whose accessor is isHasCollect, the name bean-style tools derive for this
     * field.
     */
    private boolean hasCollect;//是否已关注
    private String award;//获奖
    /**
     * college is the school name as text, while collegeId is a separate boxed id; setting one does
     * not change the other, and institute is a third, independent school field.
     */
    private String college;
    /**
     * Integer, so unlike the primitive fields it reads as null when unset.
     */
    private Integer collegeId;
    /**
     * education, exhibition, job, major and award are free text with no fixed values.
     */
    private String education;
    private String exhibition;//展览
    /**
     * Long, so an absent date reads as null, while birthday above stays a primitive int.
     */
    private Long graduationDate;
    /**
     * Kept as a String, so leading zeros and letters survive.
     */
    private String idNo;
    private String job;
    private String major;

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

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getInstitute() {
        return institute;
    }

    public void setInstitute(String institute) {
        this.institute = institute;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getDefaultCoverImgId() {
        return defaultCoverImgId;
    }

    public void setDefaultCoverImgId(int defaultCoverImgId) {
        this.defaultCoverImgId = defaultCoverImgId;
    }

    public long getCollectionTimes() {
        return collectionTimes;
    }

    public void setCollectionTimes(long collectionTimes) {
        this.collectionTimes = collectionTimes;
    }

    public List<String> getPicAddresses() {
        return picAddresses;
    }

    public void setPicAddresses(List<String> picAddresses) {
        this.picAddresses = picAddresses;
    }

    public boolean isHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(boolean hasCollect) {
        this.hasCollect = hasCollect;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public Integer getCollegeId() {
        return collegeId;
    }

    public void setCollegeId(Integer collegeId) {
        this.collegeId = collegeId;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getExhibition() {
        return exhibition;
    }

    public void setExhibition(String exhibition) {
        this.exhibition = exhibition;
    }

    public Long getGraduationDate() {
        return graduationDate;
    }

    public void setGraduationDate(Long graduationDate) {
        this.graduationDate = graduationDate;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }
}
