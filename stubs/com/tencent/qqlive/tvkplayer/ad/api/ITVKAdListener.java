// Stand-in for the player SDK's ITVKAdListener: what the ad manager tells the player.
package com.tencent.qqlive.tvkplayer.ad.api;

import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

/** What the ad manager tells the player about the ads of each kind (adType). */
public interface ITVKAdListener {
    void onAdRequest(int adType, String requestId);

    void onAdReceived(int adType, long durationMs, HashMap<String, Object> extra);

    void onAdDownloaded(int adType);

    void onAdPrepared(int adType, long durationMs);

    void onAdPlaying(int adType, int index);

    void onAdComplete(int adType, int index);

    void onAdError(int adType, int errorType, int errorCode, ITVKAdCommons.AdErrorInfo errorInfo);

    void onAdAttached(int adType, Map<String, ?> extra);

    void onAdDetached(int adType, Map<String, ?> extra);

    void onAdCountDownStart(int adType, long countDownMs, long durationMs);

    void onAdCountDown(int adType, long leftMs, long durationMs);

    void onAdCountDownComplete(int adType, long durationMs);

    void onClickSkip(int adType, int skipType, boolean isCacheAd, boolean isForced);

    void onReturnClick(int adType, int index);

    void onFullScreenClick(int adType);

    void onExitFullScreenClick(int adType);

    void onWarnerTipClick(int adType);

    void onLandingViewWillPresent(int adType);

    void onLandingViewClosed(int adType);

    void onPauseAdApplied(int adType);

    void onResumeAdApplied(int adType);

    void onPauseAdAttached(int adType, Rect rect);

    void onPauseAdDetached(int adType, boolean isUserClick);

    void onSwitchScrollAd(int adType, int index, Object arg1, Object arg2);

    void onFinishScrollAd(int adType);

    void onVolumeChange(float volume);

    Object onCustomCommand(int adType, String command, Object param);
}
