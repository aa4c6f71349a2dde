package com.tencent.ads.legonative.widget.views;

import com.tencent.ads.legonative.widget.LNPageView;

public interface PageScrollView {


    void setCurrentPage(int value);  // viewPager.setCurrentPage(currentPage);

    Object getChildAt(int value);  // TYPE?  // bottom = viewPager.getChildAt(0).getBottom();

    void setOnPageChangeListenr(LNPageView lNPageView);  // viewPager.setOnPageChangeListenr(this);

    void setAdapter(LNPageView.MyPagerAdapter myPagerAdapter);  // viewPager.setAdapter(new MyPagerAdapter(arr));
}
