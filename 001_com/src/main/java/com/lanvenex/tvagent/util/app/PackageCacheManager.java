package com.lanvenex.tvagent.util.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of the installed packages' info, kept up to date by PackageStateReceiver.
 */
public class PackageCacheManager {

    private static volatile PackageCacheManager sInstance;

    private final Context mContext;
    private final ConcurrentHashMap<String, PackageInfo> mPackages = new ConcurrentHashMap<>();

    private PackageCacheManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PackageCacheManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PackageCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new PackageCacheManager(context);
                }
            }
        }
        return sInstance;
    }

    public PackageInfo get(String packageName) {
        return packageName == null ? null : mPackages.get(packageName);
    }

    public void add(String packageName) {
        load(packageName);
    }

    public void update(String packageName) {
        load(packageName);
    }

    public void remove(String packageName) {
        if (packageName != null) {
            mPackages.remove(packageName);
        }
    }

    private void load(String packageName) {
        if (packageName == null) {
            return;
        }
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
            mPackages.put(packageName, info);
        } catch (PackageManager.NameNotFoundException e) {
            mPackages.remove(packageName);
        }
    }
}
