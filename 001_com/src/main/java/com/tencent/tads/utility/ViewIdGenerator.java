package com.tencent.tads.utility;

public class ViewIdGenerator {

    public static Object generateViewId() {
        return null;
    }
}
