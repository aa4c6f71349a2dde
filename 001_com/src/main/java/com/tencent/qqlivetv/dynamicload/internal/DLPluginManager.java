package com.tencent.qqlivetv.dynamicload.internal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lanvenex.video.util.md5.MD5Util;
import com.tencent.qqlivetv.dynamicload.core.DLProxyFragmentActivity;
import com.tencent.qqlivetv.dynamicload.core.IDLActivity;
import com.tencent.qqlivetv.dynamicload.core.IDLService;
import com.tencent.qqlivetv.dynamicload.utils.SoLibManager;
import com.tencent.qqlivetv.plugincenter.data.PluginItem;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * Loads plugin apks (class loader, resources, manifest) and starts their activities through the
 * host proxy activity. Results of the start calls: 0 started, 1 package not loaded, 2 class not
 * found in the package, 3 class of the wrong type or no host proxy for it.
 */
public class DLPluginManager {
    public static final int START_RESULT_SUCCESS = 0;
    public static final int START_RESULT_NO_PKG = 1;
    public static final int START_RESULT_NO_CLASS = 2;
    public static final int START_RESULT_TYPE_ERROR = 3;

    private static final String TAG = "DLPluginManager";
    private static volatile DLPluginManager sInstance;

    private final Map<String, DLPluginPackage> mPackages = new HashMap<>();

    private DLPluginManager() {
    }

    public static DLPluginManager getInstance() {
        if (sInstance == null) {
            synchronized (DLPluginManager.class) {
                if (sInstance == null) {
                    sInstance = new DLPluginManager();
                }
            }
        }
        return sInstance;
    }

    public DLPluginPackage getPackage(String packageName) {
        synchronized (mPackages) {
            return mPackages.get(packageName);
        }
    }

    /**
     * Loads the apk at dexPath; true when its package is loaded (now or before).
     */
    public boolean loadApk(String dexPath) {
        Context context = AppSettingProxy.getInstance().getApplication();
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(dexPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        if (packageInfo == null) {
            TvLog.e(TAG, "loadApk no package info " + dexPath);
            return false;
        }
        if (getPackage(packageInfo.packageName) != null) {
            return true;
        }
        if (packageInfo.applicationInfo != null) {
            // lets the resources resolve against the apk itself
            packageInfo.applicationInfo.sourceDir = dexPath;
            packageInfo.applicationInfo.publicSourceDir = dexPath;
        }
        String dexOutputPath = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        String nativeLibDir = context.getDir("pluginlib", Context.MODE_PRIVATE).getAbsolutePath();
        SoLibManager.getSoLoader().copyPluginSoLib(dexPath, nativeLibDir);
        DexClassLoader loader = new DexClassLoader(dexPath, dexOutputPath, nativeLibDir,
                context.getClassLoader());
        Resources resources = createResources(context, dexPath);
        if (resources == null) {
            return false;
        }
        DLPluginPackage pluginPackage = new DLPluginPackage(loader, resources, packageInfo,
                context.getApplicationContext());
        synchronized (mPackages) {
            mPackages.put(packageInfo.packageName, pluginPackage);
        }
        return true;
    }

    private Resources createResources(Context context, String dexPath) {
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, dexPath);
            Resources hostResources = context.getResources();
            return new Resources(assetManager, hostResources.getDisplayMetrics(),
                    hostResources.getConfiguration());
        } catch (Exception e) {
            TvLog.e(TAG, "createResources failed " + e.getMessage());
            return null;
        }
    }

    /**
     * The default apk of the item is usable when it exists and matches the item's md5.
     */
    public boolean checkDefaultApkVerify(PluginItem pluginItem) {
        String path = pluginItem.getDefaultFilePath();
        String md5 = pluginItem.getDefaultFileMd5();
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5) || !new File(path).exists()) {
            return false;
        }
        return md5.equalsIgnoreCase(MD5Util.md5ForFile(path));
    }

    /**
     * Version name of the item's loaded package, or null when it is not loaded.
     */
    public String getPluginVersion(PluginItem pluginItem) {
        if (pluginItem == null) {
            return null;
        }
        DLPluginPackage pluginPackage = getPackage(pluginItem.getPackageName());
        if (pluginPackage == null || pluginPackage.packageInfo == null) {
            return null;
        }
        return pluginPackage.packageInfo.versionName;
    }

    public int startPluginActivity(Context context, DLIntent dlIntent) {
        return startPluginActivityForResult(context, dlIntent, -1);
    }

    public int startPluginActivityForResult(Context context, DLIntent dlIntent, int requestCode) {
        DLPluginPackage pluginPackage = getPackage(dlIntent.getPluginPackage());
        if (pluginPackage == null) {
            return START_RESULT_NO_PKG;
        }
        String className = dlIntent.getPluginClass();
        if (className == null) {
            className = pluginPackage.defaultActivity;
        }
        Class<?> clazz = loadPluginClass(pluginPackage.classLoader, className);
        if (clazz == null) {
            return START_RESULT_NO_CLASS;
        }
        if (!IDLActivity.class.isAssignableFrom(clazz)) {
            return START_RESULT_TYPE_ERROR;
        }
        dlIntent.putExtra("extra.package", pluginPackage.packageName);
        dlIntent.putExtra("extra.class", className);
        dlIntent.setClass(context, DLProxyFragmentActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(dlIntent, requestCode);
        } else {
            dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dlIntent);
        }
        return START_RESULT_SUCCESS;
    }

    /**
     * Plugin services need a host proxy service, which this host does not declare: a loadable
     * service class is reported as START_RESULT_TYPE_ERROR.
     */
    public int startPluginService(Context context, DLIntent dlIntent) {
        return checkPluginService(dlIntent);
    }

    public int stopPluginService(Context context, DLIntent dlIntent) {
        return checkPluginService(dlIntent);
    }

    public int bindPluginService(Context context, DLIntent dlIntent, ServiceConnection conn, int flags) {
        return checkPluginService(dlIntent);
    }

    public int unBindPluginService(Context context, DLIntent dlIntent, ServiceConnection conn) {
        return checkPluginService(dlIntent);
    }

    private int checkPluginService(DLIntent dlIntent) {
        DLPluginPackage pluginPackage = getPackage(dlIntent.getPluginPackage());
        if (pluginPackage == null) {
            return START_RESULT_NO_PKG;
        }
        Class<?> clazz = loadPluginClass(pluginPackage.classLoader, dlIntent.getPluginClass());
        if (clazz == null) {
            return START_RESULT_NO_CLASS;
        }
        if (!IDLService.class.isAssignableFrom(clazz)) {
            return START_RESULT_TYPE_ERROR;
        }
        TvLog.e(TAG, "no proxy service for " + dlIntent.getPluginClass());
        return START_RESULT_TYPE_ERROR;
    }

    /**
     * Plain service intents from a plugin are started by the host as they are.
     */
    public ComponentName startService(Context context, Intent intent) {
        return context.startService(intent);
    }

    private static Class<?> loadPluginClass(ClassLoader classLoader, String className) {
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className, true, classLoader);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
