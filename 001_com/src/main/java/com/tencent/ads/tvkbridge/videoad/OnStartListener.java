package com.tencent.ads.tvkbridge.videoad;

public class OnStartListener {

    public void onStart() {
    }
}
