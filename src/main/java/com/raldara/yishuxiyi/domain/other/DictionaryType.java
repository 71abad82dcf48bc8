/*
 * Serializable bean for one entry of a lookup list: an id, its display text and a flag, all set
 * and read with no checks.
 */
package com.raldara.yishuxiyi.domain.other;

import java.io.Serializable;

/**
 字典项
 */
public class DictionaryType implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so null until set.
     */
    private Integer id;
    private String value;//名称
    private boolean cube;//是否立体作品

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCube() {
        return cube;
    }

    public void setCube(boolean cube) {
        this.cube = cube;
    }
}
