package com.tencent.ams.mosaic.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {
    private static final AtomicInteger nextViewId = new AtomicInteger(2130706432);

    public static int generateViewId() {
        return nextViewId.getAndIncrement();
    }
}
