/*
 * Receives each search text change, flagged by whether the keyboard produced it.
 */
package com.lanvenex.video.widget;

/**
 * 搜索输入监听
 */
public interface SearchInputListener {
    void onInputChanged(String input, boolean fromKeyboard);
}
