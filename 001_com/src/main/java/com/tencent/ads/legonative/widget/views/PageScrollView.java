package com.tencent.ads.legonative.widget.views;

import android.view.View;

/**
 * A scroll view that pages through the views of an adapter, horizontally or vertically.
 */
public interface PageScrollView {

    void setAdapter(PagerAdapter adapter);

    void setOnPageChangeListenr(OnPageChangeListener listener);

    void setCurrentPage(int page);

    View getChildAt(int index);
}
