package com.tencent.ads.view;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;

import java.util.List;

/**
 * What an ad view tells the player: ads received or failed, clicks, landing pages, seeks and
 * skips. EmptyAdListener answers all of it with nothing.
 */
public interface AdListener {

    void onSkipAdClicked();

    void onReceiveAd(AdVideoItem[] items, int type);

    void onReceiveAdSelector(int index);

    void onFullScreenClicked();

    void onVolumnChange(float volume);

    void onIvbDestoryed();

    void onSeekAd(int seekToMs);

    void onLandingViewPresented();

    void onLandingViewWillPresent();

    void onLandingViewClosed();

    void onPauseApplied();

    void onResumeApplied();

    void onWarnerTipClick();

    void onReturnClicked();

    void onAdAttached(int attachedIndex);

    void onGetNextRequestInterval(int second);

    void onAdDetached(int attachedIndex);

    void onFailed(ErrorCode errorCode);

    void onForceSkipAd(boolean next);

    int getDevice();

    void onGetTickerInfoList(List<AdTickerInfo> infos);

    int reportPlayPosition();

    Object onCustomCommand(String command, Object param);
}
