/*
 * Returns NetworkCaptureHelper's clipboard set unchanged on each call, with no filtering applied
 * here.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.ext.netcap.NetworkCaptureHelper

/**
 * ClipBoard
 */
internal object ClipboardRule : () -> Set<String> {
    override fun invoke(): Set<String> {
        return NetworkCaptureHelper.sClipBoardSet
    }
}
