package com.tencent.qmethod.pandoraex.monitor;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Package manager queries through the privacy monitor; passed through to the PackageManager.
 */
public class InstalledAppListMonitor {

    public static PackageInfo getPackageInfo(PackageManager manager, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return manager.getPackageInfo(packageName, flags);
    }

    public static List<PackageInfo> getInstalledPackages(PackageManager manager, int flags) {
        return manager.getInstalledPackages(flags);
    }

    public static Intent getLaunchIntentForPackage(PackageManager manager, String packageName) {
        return manager.getLaunchIntentForPackage(packageName);
    }

    public static List<ResolveInfo> queryIntentActivities(PackageManager manager, Intent intent, int flags) {
        return manager.queryIntentActivities(intent, flags);
    }
}
