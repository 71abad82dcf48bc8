/*
 * Serializable callback that reports a measured height together with an item position.
 */
package com.raldara.yishuxiyi.interfaces;

import java.io.Serializable;

public interface ArtDetailHeightCallback extends Serializable {
    void callBack(int height, int position);
}
