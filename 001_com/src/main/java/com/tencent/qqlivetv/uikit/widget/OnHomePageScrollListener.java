package com.tencent.qqlivetv.uikit.widget;

/**
 * A page scroll listener of the home page, which also learns whether the selection is in a
 * secondary channel.
 */
public interface OnHomePageScrollListener extends OnPageScrollListener {
    void onPageItemSelect(int position, boolean fromScroll, boolean subChannel);
}
