/*
 * Lists the SSID of every result in NetworkMonitor's last scan; a null scan list yields an empty
 * set.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor

/**
 * 获取扫描结果中的SSID
 */
internal object ScanSsidRule : () -> Set<String> {

    override fun invoke(): Set<String> {
        return mutableSetOf<String>().apply {
            NetworkMonitor.lastScanResults?.forEach {
                add(it.SSID)
            }
        }
    }
}
