/*
 * One page of an author list; the paging fields have no accessors, so only content, the list of
 * Artist entries, can be read or set.
 */
package com.raldara.yishuxiyi.domain.mine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 分页的作者列表
 */
public class Authorist implements Serializable{

    private int size;
    private int number;
    private boolean first;
    private boolean last;
    private int numberOfElements;
    private ArrayList<Artist> content;

    public ArrayList<Artist> getContent() {
        return content;
    }

    public void setContent(ArrayList<Artist> content) {
        this.content = content;
    }
}
