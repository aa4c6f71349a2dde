package com.tencent.ads.view;

import android.content.Context;

public class ImprovedQRCodeDelegate {

    public ImprovedQRCodeDelegate(Context context, Object value1, AdQRCodeView adQRCodeView2) {
    }
}
