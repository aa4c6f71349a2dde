package com.tencent.ads.tvkbridge;

import com.tencent.ads.data.AdVideoItem;

public class IFrameAdListener {


    private Object qAdMgrListener;

    public Object getQAdMgrListener() {
        return qAdMgrListener;
    }

    public void onAdAttached(int value, Object value1) {
    }  // iFrameAdListener.onAdAttached(viewWidth, null);

    public void onAdDetached(int value, Object value1) {
    }  // iFrameAdListener.onAdDetached(viewWidth, null);

    public Object onCustomCommand(int value, String string1, Object value2) {
        return null;
    }  // TYPE?  // ? iFrameAdListener.onCustomCommand(getAdType(), key, value) : null;

    public void onGetFrameAdError(int value, int value1, String string2) {
    }  // iFrameAdListener.onGetFrameAdError(getAdType(), err.getCode(), err.getMsg());

    public void onLandingViewClosed(int value) {
    }  // iFrameAdListener.onLandingViewClosed(getAdType());

    public void onLandingViewWillPresent(int value) {
    }  // iFrameAdListener.onLandingViewWillPresent(getAdType());

    public void onReceivedFrameAd(int value, AdVideoItem[] adVideoItem1) {
    }  // iFrameAdListener.onReceivedFrameAd(preLoadTime, onlineVideoArrayList);

    public void onExitFullScreenClick(int value) {
    }  // iFrameAdListener.onExitFullScreenClick(getAdType());

    public void onPauseAdApplied(int value) {
    }  // iFrameAdListener.onPauseAdApplied(getAdType());

    public void onResumeAdApplied(int value) {
    }  // iFrameAdListener.onResumeAdApplied(getAdType());

    public Object onGetPlayerPosition(int value) {
        return null;
    }  // TYPE?  // ? (int) iFrameAdListener.onGetPlayerPosition(getAdType()) : 0;

    public void onCloseFrameAd(int value) {
    }  // iFrameAdListener.onCloseFrameAd(getAdType());

    public void onAdCompletion(int value) {
    }  // iFrameAdListener.onAdCompletion(getAdType());

    public void onSyncBarrier(long time) {
    }  // iFrameAdListener.onSyncBarrier(500L);
}
