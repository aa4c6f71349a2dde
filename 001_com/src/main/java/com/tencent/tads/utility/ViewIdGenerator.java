package com.tencent.tads.utility;

/**
 * Hands out view ids (for view tags) through {@link ViewIdManager}.
 */
public class ViewIdGenerator {

    public static int generateViewId() {
        return ViewIdManager.nextViewId();
    }
}
