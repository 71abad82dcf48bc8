/*
 * Abstract paged list result that extends DataResult. It holds a total count, two counters named
 * si and c, an expiry date and a finished flag behind plain accessors, and subclasses supply the
 * list.
 */
package com.raldara.coretool.net;

import java.util.Date;
import java.util.List;

public abstract class ListDataResult extends DataResult {
    /**
     * CacheManager serializes this class to files. If this id changes, older cache files fail to
     * read and are deleted.
     */
    private static final long serialVersionUID = 7614365474331344463L;

    protected int allCount = 0;// 总数据量
    protected int si;// 当前起始索引
    protected int c;// 页数量
    protected Date expireDate;// 过期日期

    private boolean isFinished = false;// 是否已经读取完

    public abstract <T> List<T> getDataList();

    public boolean isFinished() { return isFinished; }

    public void setFinished(boolean isFinished) { this.isFinished = isFinished; }

    public int getAllCount() { return allCount; }

    public void setAllCount(int allCount) { this.allCount = allCount; }

    public int getSi() { return si; }

    public void setSi(int si) { this.si = si; }

    public int getC() { return c; }

    public void setC(int c) { this.c = c; }

    public Date getExpireDate() { return expireDate; }

    public void setExpireDate(Date expireDate) { this.expireDate = expireDate; }

}
