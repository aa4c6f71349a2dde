package com.tencent.tads.view.interfaces;

public class IPushAdToPhoneResultListener {

    public void onResult(boolean enabled, Object value1, Object value2) {
    }
}
