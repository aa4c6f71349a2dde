package com.tencent.tads.utility;

public class ViewIdGenerator {


    public static Object generateViewId() {
        return null;
    }  // TYPE?  // public static final int VIEW_LIGHT_ANIMATOR_TAG = ViewIdGenerator.generateViewId();
}
