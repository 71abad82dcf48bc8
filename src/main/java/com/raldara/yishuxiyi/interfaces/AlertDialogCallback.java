/*
 * Callback that reports the index and text of a picked dialog item.
 */
package com.raldara.yishuxiyi.interfaces;

public interface AlertDialogCallback{
    /**
     * AlertDialog 回调内容
     * @param which  点击item 的index
     * @param text   内容对应的文字
     */
    void callBack(int which, String text);
}
