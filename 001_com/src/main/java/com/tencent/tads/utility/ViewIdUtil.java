package com.tencent.tads.utility;

public class ViewIdUtil {

    public static Object generateViewId() {
        return null;
    }
}
