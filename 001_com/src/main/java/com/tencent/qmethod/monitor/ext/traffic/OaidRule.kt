/*
 * Collects three cached OAID values, one per vendor key, from ApiCallEngine into a set; matching
 * values collapse into one entry and empty results are not removed.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.ApiCallEngine

/**
 * OAID
 */

internal object OaidRule : () -> Set<String> {

    override fun invoke(): Set<String> {
        return mutableSetOf(
            ApiCallEngine.getInstance().getStringValueFromCache("device", "OAID#OPPO"),
            ApiCallEngine.getInstance().getStringValueFromCache("device", "OAID#XIAOMI"),
            ApiCallEngine.getInstance().getStringValueFromCache("device", "OAID#VIVO"),
        )
    }
}
