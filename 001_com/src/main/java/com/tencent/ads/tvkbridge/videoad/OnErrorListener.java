package com.tencent.ads.tvkbridge.videoad;

public class OnErrorListener {

    public void onError(int value, String string1) {
    }
}
