package com.tencent.qqlivetv.dynamicload.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * A loaded plugin apk: its class loader, resources and manifest data.
 */
public class DLPluginPackage {
    public String packageName;
    /**
     * First activity of the manifest, used when an intent names no class.
     */
    public String defaultActivity;
    public ClassLoader classLoader;
    public AssetManager assetManager;
    public Resources resources;
    public PackageInfo packageInfo;
    public Resources.Theme theme;
    public Context application;

    public DLPluginPackage(ClassLoader loader, Resources resources, PackageInfo packageInfo,
            Context application) {
        this.packageName = packageInfo.packageName;
        this.classLoader = loader;
        this.assetManager = resources.getAssets();
        this.resources = resources;
        this.packageInfo = packageInfo;
        this.application = application;
        if (packageInfo.activities != null && packageInfo.activities.length > 0) {
            defaultActivity = packageInfo.activities[0].name;
        }
        theme = resources.newTheme();
        if (packageInfo.applicationInfo != null && packageInfo.applicationInfo.theme != 0) {
            theme.applyStyle(packageInfo.applicationInfo.theme, true);
        }
    }
}
