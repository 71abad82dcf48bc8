/*
 * Holds an image id and path, both boxed so that either reads as null until set, with plain
 * getters and setters and no checks.
 */
package com.raldara.yishuxiyi.domain;

import java.io.Serializable;

/**
 上传图片的返回结果
 */
public class Img implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;//图片ID
    private String url;//图片路径

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
