/*
 * Delivers main-thread messages to PlayerAdView.handleUiMessage, passing only the message's what
 * code.
 */
package com.tencent.ads.v2;

import android.os.Message;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.v2.utils.MainThreadHandler;

class UiHandler extends MainThreadHandler {

    final PlayerAdView view;

    UiHandler(PlayerAdView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // Messages still queued after the view is destroyed are logged and dropped, so
        // handleUiMessage never runs on a destroyed view.
        if (view.viewState == PlayerAdView.ViewState.DESTROYED) {
            AdLogger.debug("PlayerAdView", "uiHandler handleMessage("+msg.what+") cancel: mViewState == ViewState.DESTROYED");
            return;
        }
        view.handleUiMessage(msg.what);
    }
}
