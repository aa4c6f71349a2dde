package com.tencent.qqlivetv.uikit.widget;

/**
 * A page that hands out its page scroll listener and is told when its content scrolls.
 */
public interface IPageScrollListenerHolder {
    OnPageScrollListener getOnPageScrollListener();

    void setScrolling(boolean scrolling);
}
