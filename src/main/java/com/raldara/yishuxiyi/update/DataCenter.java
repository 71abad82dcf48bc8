/*
 * Eagerly created process-wide singleton that holds the id of the download enqueued by UpdateUtil.
 * The id stays zero until it is set.
 */
package com.raldara.yishuxiyi.update;

public class DataCenter{

    private static DataCenter ourInstance = new DataCenter();

    public static DataCenter getInstance() {
        return ourInstance;
    }

    long downloadTaskId;
    private DataCenter() {
    }

    public long getDownloadTaskId() {
        return downloadTaskId;
    }

    public void setDownloadTaskId(long id) {
        this.downloadTaskId = id;
    }
}
