/*
 * Generic page holder. It serializes only if the list and its elements of type T are serializable
 * too, else Java serialization throws NotSerializableException.
 */
package com.raldara.yishuxiyi.domain;

import java.io.Serializable;
import java.util.List;

/**
 分页数据，content 为当前页的列表
 */
public class PagingList<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> content;//当前页数据
    private boolean first;//是否第一页
    private boolean last;//是否最后一页
    /**
     * Boxed Long, so it reads as null when absent, unlike first and last, which default to false.
     */
    private Long totalElements;//总条数

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public Long getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(Long totalElements) {
        this.totalElements = totalElements;
    }
}
