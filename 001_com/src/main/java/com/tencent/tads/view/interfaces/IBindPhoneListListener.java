package com.tencent.tads.view.interfaces;

public class IBindPhoneListListener {

    public void onResult(int value, Object value1) {
    }
}
