/*
 * Reads two cached values under the device group from ApiCallEngine and returns them as a set,
 * merged when equal.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.ApiCallEngine

/**
 * SID
 */
internal object SidRule : () -> Set<String> {

    override fun invoke(): Set<String> {
        return mutableSetOf(
            ApiCallEngine.getInstance().getStringValueFromCache("device", "TM#G_SID"),
            ApiCallEngine.getInstance().getStringValueFromCache("device", "TM#G_SID_I")
        )
    }
}
