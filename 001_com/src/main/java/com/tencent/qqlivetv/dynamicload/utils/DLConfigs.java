/*
 * Holds the class loader that plugin intent extras use and stores one last-modified time per
 * plugin package in a shared preferences file. Preferences come from a pooled provider first. When
 * that pool returns null, the context's own preferences are used instead.
 */
package com.tencent.qqlivetv.dynamicload.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import storage.SharedPrefsPool;

import app.config5.CommonCfgUtils;

// 插件配置类
public class DLConfigs {
    /**
     * Defaults to the loader of this library's own classes; DLServiceProxyImpl applies it to
     * incoming service intents.
     */
    public static ClassLoader sPluginClassloader = DLConstants.class.getClassLoader();

    /**
     * 获取SharedPreferences。
     *
     * @param context
     *            上下文环境
     * @param name
     *            SharedPreferences名称
     * @param mode
     *            打开模式
     * @return SharedPreferences对象
     */
    public static SharedPreferences getSharedPrefs(Context context, String name, int mode) {
        boolean support = CommonCfgUtils.isSupportHookSp();
        // The pool receives the application context and the negated hook-support flag.
        SharedPreferences sp = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !support);
        return sp == null ? context.getSharedPreferences(name, mode) : sp;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static long getSoLastModifiedTime(Context context, String packageName) {
        // Before Android N, multi-process mode is requested so that writes from other processes
        // are seen; from N on, private mode is used.
        int mode = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        // A package with no stored time reads as 0.
        return getSharedPrefs(context, "dynamic_load_configs", mode)
                .getLong(packageName, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setSoLastModifiedTime(Context context, String packageName, long time) {
        int mode = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        // apply writes asynchronously, so the new time may not yet be on disk when this returns.
        getSharedPrefs(context, "dynamic_load_configs", mode)
                .edit().putLong(packageName, time).apply();
    }
}
