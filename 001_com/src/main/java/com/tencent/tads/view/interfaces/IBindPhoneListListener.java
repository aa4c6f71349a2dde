package com.tencent.tads.view.interfaces;

public class IBindPhoneListListener {


    public void onResult(int value, Object value1) {
    }  // listener.onResult(4, null);
}
