package com.tencent.ads.tvkbridge;

import com.tencent.ads.tvkbridge.data.QAdErrorInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import java.util.List;
import java.util.Map;

public interface IQAdMgrListener {

    Object onCustomCommand(int i, String str, Object obj);

    long onGetPlayerPosition();

    void onAdAttached(int i, Map<String, ?> map);

    void onAdCompletion(int i, long j);

    void onAdDetached(int i, Map<String, ?> map);

    void onAdDownloaded(int i);

    void onAdError(int i, int i2, int i3, QAdErrorInfo qAdErrorInfo);

    void onAdPause(int i, long j);

    void onAdPlaying(int i, long j);

    void onAdPrepared(int i, long j);

    void onAdReceived(int i, long j, List<QAdVideoItem> list);

    void onAdRequestBegin(int i, String str);

    void onClickSkip(int i, long j, boolean z, boolean z2);

    void onCommonPostRun(Runnable runnable);

    void onCommonSyncBarrier(long j);

    void onExitFullScreenClick(int i);

    void onFinishAd(int i);

    void onFullScreenClick(int i);

    void onGetNextRequestInterval(int i);

    void onLandingViewClosed(int i);

    void onLandingViewWillPresent(int i);

    void onMidAdCountDown(int i, long j, long j2);

    void onMidAdCountDownCompletion(int i, long j);

    void onMidAdCountDownStart(int i, long j, long j2);

    void onPauseAdApplied(int i);

    void onPlayerEvent(int i, int i2, int i3, String str, Object obj);

    void onResumeAdApplied(int i);

    void onReturnClick(int i, long j);

    void onSwitchScrollAd(int i, Object obj, Object obj2);

    void onVolumeChange(float f);

    void onWarnerTipClick(int i);
}

