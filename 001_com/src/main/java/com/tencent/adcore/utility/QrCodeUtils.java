package com.tencent.adcore.utility;

import android.graphics.Bitmap;

public class QrCodeUtils {

    public static Bitmap generateQrCode(int value, int value1, String string2) {
        return null;
    }
}
