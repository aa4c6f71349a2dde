package com.tencent.ams.mosaic.utils;

import android.content.Context;

public class MosaicUtils {


    public static String stringFromAssets(Context context, String string1) {
        return null;
    }  // String adDataString = MosaicUtils.stringFromAssets(AdCoreUtils.CONTEXT,

    public static void runOnUiThread(Object value) {
    }  // MosaicUtils.runOnUiThread(() -> videoAdView.attachDynamicView(paramView));

    public static Object dp2px(int value) {
        return null;
    }  // TYPE?  // Bitmap bitmap = QrCodeUtils.generateQrCode((int) MosaicUtils.dp2px(width), (int) MosaicUtils.dp2px(height), qr

    public static Object calculateColor(int value, int value1, float ratio2) {
        return null;
    }  // TYPE?  // paintFill.setColor(MosaicUtils.calculateColor(mSelectedColor, mDefaultColor, mPercent));

    public static String toMd5(String string) {
        return null;
    }  // String filename = MosaicUtils.toMd5(url);
}
