package com.tencent.qmethod.pandoraex.monitor;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import com.tencent.qmethod.pandoraex.core.ext.netcap.NetworkCaptureHelper;

/**
 * Package manager queries through the privacy monitor; passed through to the PackageManager.
 */
public class InstalledAppListMonitor {

    /** The list the last getInstalledPackages call returned; null before the first. */
    public static volatile List<PackageInfo> lastPackageInfoList;

    /** The last installed-application list read through the monitor; none is read here, so null. */
    public static volatile List<ApplicationInfo> lastApplicationInfoList;

    public static PackageInfo getPackageInfo(PackageManager manager, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        PackageInfo info = manager.getPackageInfo(packageName, flags);
        NetworkCaptureHelper.sGetPackageInfoPkgSet.add(packageName);
        return info;
    }

    public static List<PackageInfo> getInstalledPackages(PackageManager manager, int flags) {
        List<PackageInfo> list = manager.getInstalledPackages(flags);
        lastPackageInfoList = list;
        return list;
    }

    public static Intent getLaunchIntentForPackage(PackageManager manager, String packageName) {
        return manager.getLaunchIntentForPackage(packageName);
    }

    public static List<ResolveInfo> queryIntentActivities(PackageManager manager, Intent intent, int flags) {
        return manager.queryIntentActivities(intent, flags);
    }
}
