/*
 * Returns the two cached network hardware address values from ApiCallEngine as a set; equal values
 * merge and empty results are kept.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.ApiCallEngine

/**
 *  MAC地址
 */
internal object MacAddressRule : () -> Set<String> {

    override fun invoke(): Set<String> {
        return mutableSetOf(
            ApiCallEngine.getInstance().getStringValueFromCache("network", "NI#G_HW_ADDR"),
            ApiCallEngine.getInstance().getStringValueFromCache("network", "WI#G_MA_ADDR")
        )
    }
}
