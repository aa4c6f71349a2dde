package com.tencent.tads.dynamic.videoad;

import android.view.View;
import com.tencent.tads.dynamic.videoad.DynamicVideoAdManager.AdParamsFetcher;
import com.tencent.ads.data.AdItem;
import java.util.concurrent.CountDownLatch;

public class DynamicVideoAd {

    public DynamicVideoAd(AdParamsFetcher adParamsFetcher) {
    }

    public static Object createFunctionUpdatePositionCallListener() {
        return null;
    }

    public static Object getOrderType(AdItem adItem) {
        return null;
    }

    public static Object isDynamicAd(AdItem adItem) {
        return null;
    }

    public static Object handleDynamicKeyEvent(View view, int value1, int value2) {
        return null;
    }

    public static Object createOTTMosaicEventHandler() {
        return null;
    }

    public void createMosaicEngine() {
    }

    public void release() {
    }

    public void createAdInfoViewsIfCan(int value) {
    }

    public static void createFunctionSetAdItemArrayCallListener() {
    }

    public static Object createRewardCompleteCallListener(boolean[] enabled, CountDownLatch countDownLatch1) {
        return null;
    }
}
