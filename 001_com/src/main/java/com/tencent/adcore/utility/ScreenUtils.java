package com.tencent.adcore.utility;

public class ScreenUtils {


    public static int sAbsWidth;  // int adWidth = ScreenUtils.sAbsWidth;

    public static Object getValueRelativeWidthTo1920P(int value, int value1) {
        return null;
    }  // TYPE?  // result = new int[]{ScreenUtils.getValueRelativeWidthTo1920P(adWidth, 852), ScreenUtils.getValueRelativeWidthTo
}
