/*
 * Processes LandingPageView messages; only message 1000 does anything, clearing the JS bridge and
 * then reloading the web view or deferring.
 */
package com.tencent.adcore.view;

import android.os.Handler;
import android.os.Message;

import com.tencent.adcore.utility.AdLogger;

class ReloadHandler extends Handler {
    final LandingPageView page;

    ReloadHandler(LandingPageView landingPageView) {
        this.page = landingPageView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Null messages are ignored, and so are any 'what' values other than 1000.
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            // 重新加载页面；错误页显示且处于状态2时延迟再处理
            case 1000:
                if (page.jsBridge != null) {
                    page.jsBridge.clear();
                }
                // The deferral posts message 1003, not 1000, on page.uiHandler after 2000 ms; the
                // bridge has already been cleared at that point.
                if (null != page.errorView && page.errorView.isShown() && page.errorState == 2) {
                    page.uiHandler.sendEmptyMessageDelayed(1003, 2000L);
                } else {
                    if (page.webView != null) {
                        // Any Throwable from reload is logged and swallowed so the handler's
                        // thread keeps running.
                        try {
                            page.webView.reload();
                        } catch (Throwable th) {
                            AdLogger.error("AdCorePage", th.getMessage());
                        }
                    }
                }
                break;
        }
    }
}
