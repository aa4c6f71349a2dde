/*
 * Receives page events from the canvas view and turns them into controller state and pings. It
 * grows the recorded view height, sends the first exposure and link click mind pings, records the
 * first page's load time and keeps the orientation in sync with the view.
 */
package com.tencent.ads.canvasad;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.ads.legonative.LNCallbacks;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;

class LNPagerListener implements LNCallbacks.PagerCallback {
    final CanvasController controller;

    LNPagerListener(CanvasController controller) {
        this.controller = controller;
    }

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    @Override
    public void onPageChanged(int viewHeight) {
        // The scroll offset plus one screen dimension along the page's axis gives the furthest
        // point seen. For example, on a vertical page an offset of 1200 with a screen height of
        // 1920 records 3120, if that is more than before.
        viewHeight += controller.isVertical ? LegoUtils.getScreenHeight() : LegoUtils.getScreenWidth();
        if (viewHeight > controller.monitor.getViewHeight()) {
            controller.monitor.setViewHeight(viewHeight);
        }
    }

    @Override
    public void onFirstExposure() {
        if (!controller.mindPinged) {
            if (controller.listener != null) {
                controller.listener.onMindPing("1000001");
            }
            controller.mindPinged = true;
        }
    }

    @Override
    public void onPageLoadFinished(int index, long loadDurationMs) {
        LegoLog.debug(CanvasController.TAG, "onPagerPageLoadFinish -> index:" + index
                + ", cost:" + loadDurationMs + "ms");
        // Only the first page with a positive cost counts. The time stored is measured from the
        // controller's start time, not the cost passed in.
        if (index == 0 && loadDurationMs > 0) {
            controller.monitor.setLoadDuration(currentTimeMillis() - controller.loadStartTime);
        }
        // Refreshing the orientation here changes both the height sums above and the value saved
        // for a recreated activity.
        controller.isVertical = controller.lnView.isVertical();
    }

    @Override
    public void onLinkClicked(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (controller.listener != null) {
                // The click ping is sent only when the jump reports success.
                if (controller.listener.jumpToLandingPage(str)) {
                    controller.listener.onMindPing("1000002");
                }
            }
        }
    }
}
