/*
 * Supplies a title string for a given position index.
 */
package com.raldara.yishuxiyi.util;

/**
 * 提供标题的接口
 */
public interface TitleProvider {
    String getTitle(int position);
}
