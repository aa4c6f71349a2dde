package com.tencent.ads.legonative.widget.views;

import android.view.View;

public interface OnPageChangeListener {


    void onPageSelected(int value, View view1);  // listener.onPageSelected(page,v);

    void onPageTouchMove(boolean enabled, float ratio1);  // listener.onPageTouchMove(false,xDelta);

    void onPageScrolled(int value, float ratio1, int value2);  // listener.onPageScrolled(i,show,(int)(childY - t));

    void onPageScrolling(int value);  // listener.onPageScrolling(t);
}
