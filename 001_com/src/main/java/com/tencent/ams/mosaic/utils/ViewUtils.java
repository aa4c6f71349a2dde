package com.tencent.ams.mosaic.utils;

public class ViewUtils {

    public static int generateViewId() {
        return 0;
    }
}
