package com.tencent.adcore.utility;

import android.graphics.Bitmap;

public class QrCodeUtils {


    public static Bitmap generateQrCode(int value, int value1, String string2) {
        return null;
    }  // Bitmap bitmap = QrCodeUtils.generateQrCode((int) MosaicUtils.dp2px(width), (int) MosaicUtils.dp2px(height), qr
}
