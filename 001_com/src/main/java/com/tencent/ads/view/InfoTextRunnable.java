package com.tencent.ads.view;

public class InfoTextRunnable {

    public InfoTextRunnable(AdViewOld adViewOld, StringBuffer stringBuffer1) {
    }
}
