/*
 * Serializable holder for the tokens returned at sign-in and the name they were issued for, set
 * and read as a plain bean.
 */
package com.raldara.yishuxiyi.domain.mine;

import java.io.Serializable;

/**
 登录凭证
 */
public class UserCertificate implements Serializable {

    private static final long serialVersionUID = 1L;

    private String loginName;
    private String accessToken;
    /**
     * A duration, not a point in time; nothing here records when the certificate was issued, so
     * any expiry check needs that moment kept elsewhere. 7200, for example, is two hours after
     * issue.
     */
    private long expiresIn;//有效秒数
    /**
     * Stored as given; the class never compares or renews tokens itself.
     */
    private String refreshToken;
    private String scope;
    private String pushToken;//推送连接的token

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
