package com.tencent.ads.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The basic QR code layout of a QR ticker ad. The ad renderer is not part of this build: this
 * delegate draws nothing.
 */
public class BasicQRCodeDelegate implements AdQRCodeView.QRCodeDelegate {

    public BasicQRCodeDelegate(Context context, Object userData, AdQRCodeView adQRCodeView) {
    }

    @Override
    public void attach(ViewGroup viewGroup) {
    }

    @Override
    public void onPlayerStatus(int status, Object extra) {
    }

    @Override
    public void setAdListener2(AdListener adListener) {
    }

    @Override
    public void setSize(int width, int height, int oldWidth, int oldHeight) {
    }

    @Override
    public void close() {
    }
}
