package com.tencent.ads.tvkbridge;

public class IQAdPlayerViewCallback {


    public void onViewCreated(Object value, int value1, int value2) {
    }  // mQAdPlayerViewCallback.onViewCreated(holder, getWidth(), getHeight());

    public void onViewChanged(Object value, int value1, int value2) {
    }  // mQAdPlayerViewCallback.onViewChanged(holder, getWidth(), getHeight());

    public void onViewDestroyed(Object value) {
    }  // mQAdPlayerViewCallback.onViewDestroyed(holder);
}
