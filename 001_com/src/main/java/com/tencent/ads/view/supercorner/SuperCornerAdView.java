package com.tencent.ads.view.supercorner;

import android.widget.TextView;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.v2.normalad.supercorner.SuperCornerAdView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

public class SuperCornerAdView {


    private LayoutParams layoutParams;

    private CornerAdData playInfo;

    private int startPosition;

    private Object view;

    private Object context;

    private Object listener;

    private Object parent;

    private Object width;

    private Object height;

    private Object adListener;

    public Object getView() {
        return view;
    }

    public void setLayoutParams(LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void invalidate() {
    }  // cornerAdData.getAdView().invalidate();

    public void setPlayInfo(CornerAdData playInfo) {
        this.playInfo = playInfo;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void play() {
    }  // adSuperCornerView.play();

    public Object addOnLayoutChangeListener(SuperCornerAdView superCornerAdView) {
        return null;
    }  // TYPE?  // addOnLayoutChangeListener(this);

    public Object adConfig;  // TYPE?  // needUpdateIvbWhenStretch = adConfig != null && adConfig.needUpdateSuperIvbWhenStretch();

    public Object isAdLoadingFinished;  // TYPE?  // if (isAdLoadingFinished) {

    public Object context;  // TYPE?  // if (context != null) {

    public Object getContext() {
        return context;
    }

    public Object removeOnLayoutChangeListener(SuperCornerAdView superCornerAdView) {
        return null;
    }  // TYPE?  // removeOnLayoutChangeListener(this);

    public Object isPreloadRequest(AdRequest adRequest) {
        return null;
    }  // TYPE?  // if (isPreloadRequest(adRequest)) {

    public Object loadError;  // TYPE?  // loadError = new ErrorCode(128, "no ad due to silver config");

    public Object adRequest;  // TYPE?  // if (liveResponse.getResult() == null || adRequest == null) {

    public Object getListener() {
        return listener;
    }

    public Object adContainer;  // TYPE?  // if (adContainer == null) {

    public Object getParent() {
        return parent;
    }

    public Object playerFactory;  // TYPE?  // if (playerFactory != null && playerFactory.createQAdSimpleMediaPlayer(true) != null) {

    public Object getWidth() {
        return width;
    }

    public Object getHeight() {
        return height;
    }

    public Object removeView(TextView textView) {
        return null;
    }  // TYPE?  // removeView(tv);

    public Object adListener;  // TYPE?  // if (adListener != null) {

    public boolean adFeatureEnabled;  // if (owner.adFeatureEnabled && playInfo.isShowing()) {

    public void post(Object value) {
    }  // owner.post(new BackTextRemoveOnCompletion(this));

    public void reportSuperCornerError(CornerAdData cornerAdData, ErrorCode errorCode1) {
    }  // owner.reportSuperCornerError(playInfo, new ErrorCode(204, "player played ad failed."));

    public void showCountdown(CornerAdData cornerAdData) {
    }  // owner.showCountdown(playInfo);

    public Object adViewListener;  // TYPE?  // if (owner.adViewListener != null) {

    public boolean viewState;  // if (owner.viewState == PlayerAdView.ViewState.DESTROYED) {

    public void onAdCreateFinish(AdResponse adResponse) {
    }  // owner.onAdCreateFinish(adResponse);

    public Object getAdListener() {
        return adListener;
    }
}
