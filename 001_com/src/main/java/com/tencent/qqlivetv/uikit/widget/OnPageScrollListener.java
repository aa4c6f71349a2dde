package com.tencent.qqlivetv.uikit.widget;

/**
 * Told when the page's selected line changes and when its scroll state changes.
 */
public interface OnPageScrollListener {
    void onPageItemSelect(int position, boolean fromScroll);

    void onPageScrollStateChanged(int state);
}
