package com.tencent.ads.view;

import android.content.Context;

public class BasicQRCodeDelegate {

    public BasicQRCodeDelegate(Context context, Object value1, AdQRCodeView adQRCodeView2) {
    }
}
