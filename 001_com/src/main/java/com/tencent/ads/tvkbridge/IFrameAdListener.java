package com.tencent.ads.tvkbridge;

import java.util.Map;

/**
 * Hears a frame ad (pause, corner and the like) drawn over the player: its view life, the
 * landing page, and the player position it needs.
 */
public interface IFrameAdListener {

    IQAdMgrListener getQAdMgrListener();

    void onAdAttached(int adType, Map<String, ?> adInfo);

    void onAdDetached(int adType, Map<String, ?> adInfo);

    Object onCustomCommand(int adType, String key, Object value);

    void onGetFrameAdError(int adType, int errorCode, String errorMsg);

    void onLandingViewClosed(int adType);

    void onLandingViewWillPresent(int adType);

    void onReceivedFrameAd(int adType, Object adIdInfo);

    void onExitFullScreenClick(int adType);

    void onPauseAdApplied(int adType);

    void onResumeAdApplied(int adType);

    long onGetPlayerPosition(int adType);

    /**
     * Returns whether the ad was closed.
     */
    boolean onCloseFrameAd(int adType);

    void onAdCompletion(int adType);

    void onSyncBarrier(long elapsedMs);
}
