/*
 * Serializable bean describing an available client release, set and read with no checks or
 * comparison logic.
 */
package com.raldara.yishuxiyi.domain.other;

import java.io.Serializable;

/**
 版本更新信息
 */
public class UpdateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A plain int with no comparison here; deciding whether this release is newer than the
     * installed build is left to the caller, and an unset value reads 0.
     */
    private int versionCode;
    private String clientVersion;//版本名
    private String description;//更新说明
    private String downloadLink;//下载地址

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }
}
