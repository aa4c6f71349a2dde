/*
 * Wraps the single cached device model value from ApiCallEngine in a one-element mutable set.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.ApiCallEngine

/**
 * MODEL
 */

internal object ModelRule : () -> Set<String> {

    override fun invoke(): Set<String> {
        return mutableSetOf(ApiCallEngine.getInstance().getStringValueFromCache("device", "BU#MODEL"))
    }
}
