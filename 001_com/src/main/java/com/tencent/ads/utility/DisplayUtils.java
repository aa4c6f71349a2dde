package com.tencent.ads.utility;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen helpers of the ad views.
 */
public class DisplayUtils {

    /**
     * Whether the context's current configuration is landscape; false without a context.
     */
    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
