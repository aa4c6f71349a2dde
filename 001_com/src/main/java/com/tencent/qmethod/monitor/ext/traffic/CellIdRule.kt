/*
 * Gathers five cached location values from ApiCallEngine into one set of candidate strings for
 * traffic matching.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.ApiCallEngine

/**
 *  CellLocation
 */
internal object CellIdRule : () -> Set<String> {

    override fun invoke(): Set<String> {
        // Equal values collapse into one entry, and empty results are removed afterward, so five
        // empty lookups give an empty set.
        return mutableSetOf(
            ApiCallEngine.getInstance().getStringValueFromCache("location", "GCL#G_CID"),
            ApiCallEngine.getInstance().getStringValueFromCache("location", "CCL#G_BASE_STAT_ID"),
            ApiCallEngine.getInstance().getStringValueFromCache("location", "CIT#G_CID"),
            ApiCallEngine.getInstance().getStringValueFromCache("location", "CIL#G_CI"),
            ApiCallEngine.getInstance().getStringValueFromCache("location", "CIW#G_CID")
        ).apply { remove("") }
    }
}
