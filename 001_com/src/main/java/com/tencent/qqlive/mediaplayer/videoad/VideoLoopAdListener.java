package com.tencent.qqlive.mediaplayer.videoad;

import java.util.List;

/**
 * Told the result of a loop (carousel) ad request.
 */
public interface VideoLoopAdListener {
    void onReceivedAd(List<AdPlayUrlInfo> playUrlList, long allDuration);

    void onGetAdError(int errorCode, boolean isReachTime);

    Object onCustomCommand(String key, Object value);
}
