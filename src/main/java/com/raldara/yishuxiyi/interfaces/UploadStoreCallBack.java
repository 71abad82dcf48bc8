/*
 * Serializable callback that hands an Artist instance back to its caller.
 */
package com.raldara.yishuxiyi.interfaces;

import com.raldara.yishuxiyi.domain.mine.Artist;

import java.io.Serializable;

public interface UploadStoreCallBack extends Serializable{
    void callBack(Artist artist);
}
