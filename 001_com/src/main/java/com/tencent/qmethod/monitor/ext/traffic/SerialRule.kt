/*
 * Returns the cached serial value, under the same key DeviceIdRule reads, as a one-element set.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.ApiCallEngine

/**
 * SERIAL
 */
internal object SerialRule : () -> Set<String> {

    override fun invoke(): Set<String> {
        return mutableSetOf(ApiCallEngine.getInstance().getStringValueFromCache("device", "BU#SER"))
    }
}
