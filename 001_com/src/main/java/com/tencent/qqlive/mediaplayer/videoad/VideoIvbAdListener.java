package com.tencent.qqlive.mediaplayer.videoad;

/**
 * Told of an ivb (in-video) ad: received, failed, paused/resumed, its landing page, play position asks
 * and completion.
 */
public interface VideoIvbAdListener {
    void onReceivedAd();

    void onGetAdError(int errorCode, boolean isReachTime);

    void onResumeAdApplied();

    void onPauseAdApplied();

    void onLandingViewWillPresent();

    void onLandingViewClosed();

    long onReportPlayPosition();

    Object onCustomCommand(String action, Object param);

    void onAdCompletion();
}
