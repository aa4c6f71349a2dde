package com.lanvenex.video.hive.base;

/**
 * A component that reports the size of its view (in design px), which may differ from its laid-out
 * size (a round image card reports only its square image, not the text below it).
 */
public interface SizeProvider {
    int getViewWidth();

    int getViewHeight();
}
