package com.tencent.ads.legonative.widget.views;

import android.view.View;

public interface PagerAdapter {

    View getPageView(int position);

    int getPageCount();
}

