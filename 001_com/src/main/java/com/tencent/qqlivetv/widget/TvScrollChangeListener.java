package com.tencent.qqlivetv.widget;

/**
 * Told by TvScrollView where its content stands after a scroll: back at the top, at the end, or
 * somewhere between.
 */
public interface TvScrollChangeListener {
    void onScrollToStart();

    void onScrollToEnd();

    void onScroll();
}
