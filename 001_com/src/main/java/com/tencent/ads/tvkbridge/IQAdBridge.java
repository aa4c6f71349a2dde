/*
 * Exposes the ad manager and the frame-ad manager held by an implementor.
 */
package com.tencent.ads.tvkbridge;

import com.tencent.ads.tvkbridge.videoad.QAdFrameAdManager;

public interface IQAdBridge {
    QAdManager getQAdManager();
    QAdFrameAdManager getQAdFrameAdManager();
}
