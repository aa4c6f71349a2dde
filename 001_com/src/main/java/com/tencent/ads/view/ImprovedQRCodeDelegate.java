package com.tencent.ads.view;

import android.content.Context;

/**
 * The improved QR code layout of a QR ticker ad. The ad renderer is not part of this build: like the
 * basic layout, this delegate draws nothing.
 */
public class ImprovedQRCodeDelegate extends BasicQRCodeDelegate {

    public ImprovedQRCodeDelegate(Context context, Object userData, AdQRCodeView adQRCodeView) {
        super(context, userData, adQRCodeView);
    }
}
