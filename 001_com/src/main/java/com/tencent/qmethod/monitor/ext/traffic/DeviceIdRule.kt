/*
 * Builds a set of five cached device values read from ApiCallEngine's device group.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.ApiCallEngine

/**
 * DeviceId
 */
internal object DeviceIdRule : () -> Set<String> {

    override fun invoke(): Set<String> {
        // Unlike the cell and app rules, empty strings are not removed here, so any empty result
        // stays in the set; duplicates still collapse.
        return mutableSetOf(
            ApiCallEngine.getInstance().getStringValueFromCache("device", "BU#SER"),
            ApiCallEngine.getInstance().getStringValueFromCache("device", "TM#G_DID"),
            ApiCallEngine.getInstance().getStringValueFromCache("device", "TM#G_DID#I"),
            ApiCallEngine.getInstance().getStringValueFromCache("device", "TM#G_IM"),
            ApiCallEngine.getInstance().getStringValueFromCache("device", "TM#G_IM#I")
        )
    }
}
