/*
 * Callback that carries three integers: a menu, a position and a count.
 */
package com.raldara.yishuxiyi.interfaces;

public interface TradingCallback {
    void callBack(int menu, int position, int count);
}
