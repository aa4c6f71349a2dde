/*
 * Returns a one-element set holding the cached network operator value read from ApiCallEngine's
 * device cache group.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.ApiCallEngine

/**
 * NETWORK Operator
 */
internal object NetworkOperatorRule : () -> Set<String> {

    override fun invoke(): Set<String> {
        val nwkOperator = mutableSetOf<String>()

        nwkOperator.add(ApiCallEngine.getInstance().getStringValueFromCache("device", "TM#G_NWK_OP"))
        return nwkOperator
    }
}
