/*
 * Returns NetworkCaptureHelper's broadcast package set as it stands on each call, with no
 * filtering.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.ext.netcap.NetworkCaptureHelper

/**
 * 获取是否有监听Receiver
 */
internal object BroadcastPackageRule : () -> Set<String> {

    override fun invoke(): Set<String> {
        return NetworkCaptureHelper.sBroadcastPkgSet
    }
}
