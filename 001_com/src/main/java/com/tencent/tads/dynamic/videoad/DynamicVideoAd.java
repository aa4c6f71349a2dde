package com.tencent.tads.dynamic.videoad;

import android.view.View;
import com.tencent.ads.data.AdItem;
import java.util.concurrent.CountDownLatch;

public class DynamicVideoAd {


    public DynamicVideoAd(AdParamsFetcher adParamsFetcher) {
    }
    // from com/tencent/ads/v2/videoad/VideoAdView.java: DynamicVideoAdManager.getInstance().createMosaicEngine(this, new DynamicVideoAd(fetcher));

    public static Object createFunctionUpdatePositionCallListener() {
        return null;
    }  // TYPE?  // this.jsFunctionListener = DynamicVideoAd.createFunctionUpdatePositionCallListener();

    public static Object getOrderType(AdItem adItem) {
        return null;
    }  // TYPE?  // reporter.reportInformStart(index, this.uuid, DynamicVideoAd.getOrderType(item), DynamicVideoAd.isDynamicAd(ite

    public static Object isDynamicAd(AdItem adItem) {
        return null;
    }  // TYPE?  // reporter.reportInformStart(index, this.uuid, DynamicVideoAd.getOrderType(item), DynamicVideoAd.isDynamicAd(ite

    public static Object handleDynamicKeyEvent(View view, int value1, int value2) {
        return null;
    }  // TYPE?  // isHandled = DynamicVideoAd.handleDynamicKeyEvent(this.dynamicView, action, eventKeyCode);

    public static Object createOTTMosaicEventHandler() {
        return null;
    }  // TYPE?  // final DynamicAdEventHandler eventHandler = new DynamicAdEventHandler("9", "ott-videoad-mosaic", DynamicVideoAd

    public void createMosaicEngine() {
    }  // dynamicVideoAd.createMosaicEngine();

    public void release() {
    }  // dynamicVideoAd.release();

    public void createAdInfoViewsIfCan(int value) {
    }  // dynamicVideoAd.createAdInfoViewsIfCan(phase);

    public static void createFunctionSetAdItemArrayCallListener() {
    }  // DynamicVideoAd.createFunctionSetAdItemArrayCallListener());

    public static Object createRewardCompleteCallListener(boolean[] enabled, CountDownLatch countDownLatch1) {
        return null;
    }  // TYPE?  // new Object[] {msg}, DynamicVideoAd.createRewardCompleteCallListener(consumeMsg, countDownLatch));
}
