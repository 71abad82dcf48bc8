/*
 * Single-method callback that reports whether an order action succeeded.
 */
package com.raldara.yishuxiyi.interfaces;

public interface OrderActionCallBack {
    void callBack(boolean success);
}
