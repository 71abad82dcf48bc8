/*
 * Adds a name, an agency number and an agency name to the data inherited from Verify, with plain
 * getters and setters. Its serialVersionUID takes effect only if Verify is serializable.
 */
package com.raldara.yishuxiyi.domain;

import com.raldara.yishuxiyi.domain.mine.Verify;

/**
 实名认证提交的数据
 */
public class VerifyIdentity extends Verify {

    private static final long serialVersionUID = 1L;

    private String name;
    private String agencyNum;//机构证号
    private String agencyName;//机构名称

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgencyNum() {
        return agencyNum;
    }

    public void setAgencyNum(String agencyNum) {
        this.agencyNum = agencyNum;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }
}
