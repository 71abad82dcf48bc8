/*
 * Groups five dictionary lists of DictionaryType, named d0 to d4, behind plain getters and
 * setters.
 */
package com.raldara.yishuxiyi.domain.other;

import java.io.Serializable;
import java.util.List;

/**
 字典数据，d0 到 d4 各为一类字典列表
 */
public class Dictionary implements Serializable{

    /**
     * Each list is null until set, and the class gives no meaning to the index, so callers must
     * know which dictionary category d0 through d4 hold.
     */
    private List<DictionaryType> d0;
    private List<DictionaryType> d1;
    private List<DictionaryType> d2;
    private List<DictionaryType> d3;
    private List<DictionaryType> d4;

    public List<DictionaryType> getD0() {
        return d0;
    }

    public void setD0(List<DictionaryType> d0) {
        this.d0 = d0;
    }

    public List<DictionaryType> getD1() {
        return d1;
    }

    public void setD1(List<DictionaryType> d1) {
        this.d1 = d1;
    }

    public List<DictionaryType> getD2() {
        return d2;
    }

    public void setD2(List<DictionaryType> d2) {
        this.d2 = d2;
    }

    public List<DictionaryType> getD3() {
        return d3;
    }

    public void setD3(List<DictionaryType> d3) {
        this.d3 = d3;
    }

    public List<DictionaryType> getD4() {
        return d4;
    }

    public void setD4(List<DictionaryType> d4) {
        this.d4 = d4;
    }
}
