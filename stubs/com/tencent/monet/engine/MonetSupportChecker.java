// Stand-in for the monet video post-processing SDK's MonetSupportChecker: whether the device can post-process video.
package com.tencent.monet.engine;

import android.content.Context;

/** Whether the device can post-process video; the stand-in has no native engine, so it cannot. */
public class MonetSupportChecker {
    public static boolean isSupported(Context context) {
        return false;
    }
}
