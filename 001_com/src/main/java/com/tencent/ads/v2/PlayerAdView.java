package com.tencent.ads.v2;

import android.content.Context;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.view.AdRequest;
import java.util.concurrent.CountDownLatch;

public class PlayerAdView {


    public PlayerAdView(Context context, int value1) {
    }
    // from com/tencent/ads/view/preload/PreloadAdView.java: super(context, adType);

    public PlayerAdView(Context context, int value1, AdRequest adRequest2) {
    }
    // from com/tencent/ads/v2/videoad/VideoAdView.java: super(paramContext, paramInt, paramAdRequest);

    private Object richMediaParams;

    private Object currentAdItem;

    public boolean viewState;  // if (view.viewState == PlayerAdView.ViewState.DESTROYED) {

    public static Object ViewState;  // TYPE?  // if (view.viewState == PlayerAdView.ViewState.DESTROYED) {

    public void handleUiMessage(int value) {
    }  // view.handleUiMessage(msg.what);

    public void updateView() {
    }  // view.updateView();

    public Object context;  // TYPE?  // AdLogger.debug("PlayerAdView", "context to createMraidAdView: " + thread.view.context);

    public Object activityRef;  // TYPE?  // if (thread.view.activityRef == null) {

    public Object getRichMediaParams() {
        return richMediaParams;
    }

    public Object interceptEventByDefault;  // TYPE?  // mraidView.setInterceptEventByDefault(thread.view.interceptEventByDefault);

    public Object mraidAdView;  // TYPE?  // thread.view.mraidAdView = mraidView;

    public CountDownLatch attachLatch;  // CountDownLatch countDownLatch = view.attachLatch;

    public void refreshView() {
    }  // view.refreshView();

    public Object getCurrentAdItem() {
        return currentAdItem;
    }

    public void openUrl(String string, boolean enabled1, AdItem adItem2, Object value3) {
    }  // view.openUrl(url, true, adItem, null);

    public void loadAdInternal(AdRequest adRequest) {
    }  // view.loadAdInternal(request);

    public void showSecretView() {
    }  // view.showSecretView();

    public void refreshVideoInfo() {
    }  // view.refreshVideoInfo();
}
