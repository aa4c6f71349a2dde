package com.tencent.tads.utility;

public class ViewIdUtil {


    public static Object generateViewId() {
        return null;
    }  // TYPE?  // public static final int VIEW_TAG_DYNAMIC_AD = ViewIdUtil.generateViewId();
}
