package com.tencent.ads.data;

public class AdRequestData {

    public AdRequestData(String string) {
    }
}
