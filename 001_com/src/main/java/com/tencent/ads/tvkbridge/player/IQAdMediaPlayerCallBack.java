package com.tencent.ads.tvkbridge.player;

public class IQAdMediaPlayerCallBack {


    public void onEvent(int value, int value1, int value2, Object value3) {
    }  // mCallBack.onEvent(2, playerErrorCode, 0, null);
}
