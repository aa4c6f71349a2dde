/*
 * Returns the cached Wi-Fi SSID from ApiCallEngine's network group as a one-element set,
 * unfiltered.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.ApiCallEngine

/**
 * WIFI SSID
 */
internal object WifiSsidRule : () -> Set<String> {

    override fun invoke(): Set<String> {
        return mutableSetOf(ApiCallEngine.getInstance().getStringValueFromCache("network", "WI#G_SSID"))
    }
}
