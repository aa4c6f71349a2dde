package com.tencent.adcore.utility;

public class ScreenUtils {

    public static int sAbsWidth;

    public static Object getValueRelativeWidthTo1920P(int value, int value1) {
        return null;
    }
}
