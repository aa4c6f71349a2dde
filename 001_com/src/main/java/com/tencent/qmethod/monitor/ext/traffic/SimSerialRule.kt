/*
 * Wraps the cached SIM serial number value from ApiCallEngine's device group in a one-element set.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.ApiCallEngine

/**
 * SIM——SERIAL
 */

internal object SimSerialRule : () -> Set<String> {

    override fun invoke(): Set<String> {
        return mutableSetOf(ApiCallEngine.getInstance().getStringValueFromCache("device", "TM#G_SIM_SE_NUM"))
    }
}
