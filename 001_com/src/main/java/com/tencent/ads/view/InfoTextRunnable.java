package com.tencent.ads.view;

public class InfoTextRunnable {


    public InfoTextRunnable(AdViewOld adViewOld, StringBuffer stringBuffer1) {
    }
    // from com/tencent/ads/view/AdViewOld.java: mainHandler.post(new InfoTextRunnable(this, buffer));
}
