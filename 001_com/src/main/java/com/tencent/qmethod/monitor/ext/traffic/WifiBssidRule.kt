/*
 * Returns the cached Wi-Fi BSSID from ApiCallEngine's network group as a one-element set, with no
 * empty-string filtering.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.ApiCallEngine

/**
 * WIFI BSSID
 */

internal object WifiBssidRule : () -> Set<String> {

    override fun invoke(): Set<String> {
        return mutableSetOf(
            ApiCallEngine.getInstance().getStringValueFromCache("network", "WI#G_BSSID")
        )
    }
}
