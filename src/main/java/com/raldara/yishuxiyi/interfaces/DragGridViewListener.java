/*
 * Drag grid listener with a position callback and a position-plus-id callback.
 */
package com.raldara.yishuxiyi.interfaces;

public interface DragGridViewListener {
    void callBack(int position);
    void numberCallback(int position,long id);
}
