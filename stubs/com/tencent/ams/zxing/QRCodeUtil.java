// Stand-in for the ad SDK's dynamic engine: QRCodeUtil.
package com.tencent.ams.zxing;

public class QRCodeUtil {


    public static Object createQRCode(String string, int value1, int value2) {
        return null;
    }  // TYPE?  // ret = QRCodeUtil.createQRCode(qrCodeContent, pixelWidth, pixelHeight);
}
