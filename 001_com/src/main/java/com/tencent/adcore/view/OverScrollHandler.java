/*
 * Links web view overscroll to AdCorePullDownContentView by setting touchState to 1, which makes
 * the container intercept later moves and begin the pull.
 */
package com.tencent.adcore.view;

import com.tencent.adcore.webview.AdWebViewWrapper;

class OverScrollHandler implements AdWebViewWrapper.AdOverScrollHandler {
    final AdCorePullDownContentView view;

    OverScrollHandler(AdCorePullDownContentView adCorePullDownContentView) {
        this.view = adCorePullDownContentView;
    }

    @Override
    public void onOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only an overscroll with the content at scrollY 0 and deltaY below -5 counts; -6
        // qualifies, -5 does not.
        if (scrollY == 0 && deltaY < -5) {
            view.touchState = 1;
        }
    }
}
