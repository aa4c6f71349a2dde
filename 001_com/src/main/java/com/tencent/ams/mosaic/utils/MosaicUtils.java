package com.tencent.ams.mosaic.utils;

import android.content.Context;

public class MosaicUtils {

    public static String stringFromAssets(Context context, String string1) {
        return null;
    }

    public static void runOnUiThread(Object value) {
    }

    public static Object dp2px(int value) {
        return null;
    }

    public static Object calculateColor(int value, int value1, float ratio2) {
        return null;
    }

    public static String toMd5(String string) {
        return null;
    }
}
