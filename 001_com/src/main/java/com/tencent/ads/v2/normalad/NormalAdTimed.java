/*
 * Adds a time-change callback and a bridge setter to NormalPlayerAd.
 */
package com.tencent.ads.v2.normalad;

import com.tencent.ads.tvkbridge.IQAdBridge;

public interface NormalAdTimed extends NormalPlayerAd {
    void onTimeChanged(long time);

    void setQAdBridge(IQAdBridge bridge);
}
