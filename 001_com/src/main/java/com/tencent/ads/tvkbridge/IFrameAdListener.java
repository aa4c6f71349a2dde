package com.tencent.ads.tvkbridge;

import com.tencent.ads.data.AdVideoItem;

public class IFrameAdListener {

    private Object qAdMgrListener;

    public Object getQAdMgrListener() {
        return qAdMgrListener;
    }

    public void onAdAttached(int value, Object value1) {
    }

    public void onAdDetached(int value, Object value1) {
    }

    public Object onCustomCommand(int value, String string1, Object value2) {
        return null;
    }

    public void onGetFrameAdError(int value, int value1, String string2) {
    }

    public void onLandingViewClosed(int value) {
    }

    public void onLandingViewWillPresent(int value) {
    }

    public void onReceivedFrameAd(int value, AdVideoItem[] adVideoItem1) {
    }

    public void onExitFullScreenClick(int value) {
    }

    public void onPauseAdApplied(int value) {
    }

    public void onResumeAdApplied(int value) {
    }

    public Object onGetPlayerPosition(int value) {
        return null;
    }

    public void onCloseFrameAd(int value) {
    }

    public void onAdCompletion(int value) {
    }

    public void onSyncBarrier(long time) {
    }
}
