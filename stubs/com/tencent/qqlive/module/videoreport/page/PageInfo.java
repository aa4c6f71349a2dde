// Stand-in for the reporting SDK's PageInfo: a page that the app has given a page id.
package com.tencent.qqlive.module.videoreport.page;

import android.view.View;

public class PageInfo {

    private final View pageView;

    public PageInfo(View pageView) {
        this.pageView = pageView;
    }

    public View getPageView() {
        return pageView;
    }
}
