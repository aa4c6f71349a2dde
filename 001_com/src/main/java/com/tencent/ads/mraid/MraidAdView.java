package com.tencent.ads.mraid;

public class MraidAdView {

    public void loadRichAdUrl(String string) {
    }
}
