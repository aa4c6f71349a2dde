/*
 * Callbacks for scrolling: reaching the end, any scroll, and reaching the start.
 */
package com.tencent.qqlivetv.widget;

public interface ScrollListener {
    void onScrollToEnd();
    void onScroll();
    void onScrollToStart();
}
