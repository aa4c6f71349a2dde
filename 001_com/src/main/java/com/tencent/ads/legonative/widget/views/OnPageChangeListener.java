package com.tencent.ads.legonative.widget.views;

import android.view.View;

public interface OnPageChangeListener {

    void onPageSelected(int value, View view1);

    void onPageTouchMove(boolean enabled, float ratio1);

    void onPageScrolled(int value, float ratio1, int value2);

    void onPageScrolling(int value);
}
