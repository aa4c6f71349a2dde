package com.tencent.ads.tvkbridge;

public class IQAdPlayerViewCallback {

    public void onViewCreated(Object value, int value1, int value2) {
    }

    public void onViewChanged(Object value, int value1, int value2) {
    }

    public void onViewDestroyed(Object value) {
    }
}
