/*
 * Yields the last known latitude and longitude as strings, but only while
 * NetworkCapture.strictMode is on.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.monitor.LocationMonitor

/**
 * 定位信息敏感规则
 */
internal object LocationRule : () -> Set<String> {

    override fun invoke(): Set<String> {
        return if (NetworkCapture.strictMode) {
            LocationMonitor.lastLocation.let {
                // A latitude of exactly 0.0 counts as no fix, so latitude 0.0 with longitude 113.2
                // still gives an empty set.
                if (it != null && LocationMonitor.getLatitude(it) != 0.0)
                    mutableSetOf(
                        LocationMonitor.getLatitude(it).toString(),
                        LocationMonitor.getLongitude(it).toString()
                    )
                else
                    mutableSetOf()
            }
        } else {
            mutableSetOf()
        }
    }
}
