/*
 * Implements the transmission SDK's toast callback by posting the message to the main thread after
 * a 500 ms delay and showing it through TipsToastManager.
 */
package com.lanvenex.video.projection;

import com.lanvenex.transmissionsdk.bridge.ITransmissionCommonBridgeInterface;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

public class TransmissionToastBridge implements ITransmissionCommonBridgeInterface {

    private static void showToast(String message) {
        TipsToastManager.getInstance().showText(message);
    }

    @Override
    public void showToastTipsBottom(String message) {
        ThreadPoolUtils.postDelayRunnableOnMainThread(() -> showToast(message), 500L);
    }
}
