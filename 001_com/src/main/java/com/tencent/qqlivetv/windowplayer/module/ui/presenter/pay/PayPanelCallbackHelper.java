/*
 * Static entry point that takes a push-channel callback and a connected flag.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

public final class PayPanelCallbackHelper {
    public static void dispatchCallback(PayPanelPushChannel.Callback callback, boolean connected) {
    }
}
