/*
 * Builds the set of installed non-system package names from the monitor's last package and
 * application lists, adds NetworkCaptureHelper's package set, then drops the app's own package and
 * empty names.
 */
package com.tencent.qmethod.monitor.ext.traffic

import android.content.pm.ApplicationInfo

import com.tencent.qmethod.pandoraex.api.PandoraEx
import com.tencent.qmethod.pandoraex.core.ext.netcap.NetworkCaptureHelper
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor

/**
 * 应用列表获取方式
 */
internal object AppInstallRule : () -> Set<String> {
    override fun invoke(): Set<String> {
        return mutableSetOf<String>().apply {
            InstalledAppListMonitor.lastPackageInfoList?.forEach {
                // 只加入非系统应用
                val flags = it.applicationInfo?.flags
                // A null applicationInfo leaves flags null, so that package is skipped.
                if (flags != null && (flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                    add(it.packageName)
                }
            }
            InstalledAppListMonitor.lastApplicationInfoList?.forEach {
                if ((it.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                    add(it.packageName)
                }
            }
            addAll(NetworkCaptureHelper.sGetPackageInfoPkgSet)
            // Removal comes after all additions, so these names are dropped whichever source added
            // them.
            remove(PandoraEx.getPackageName())
            remove("")
        }
    }
}
