package com.tencent.ads.data;

public class AdRequestData {


    public AdRequestData(String string) {
    }
    // from com/tencent/ads/data/VideoInfo.java: AdRequest2 request2 = new AdRequestData(configKey);
}
