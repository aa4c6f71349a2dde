/*
 * Result codes passed to WebElementCheckCallback.onCheckResult after a page check.
 */
package com.tencent.qmethod.monitor.ext.download.web

object WebElementCheckResultErrorCode {

    /** 页面信息完整 */
    const val AUTH_STATUS_ALL = 0

    /**
     * 页面信息不完整或缺失
     */
    const val AUTH_STATUS_NONE = 1
}
