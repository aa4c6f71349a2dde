package com.tencent.qqlivetv.plugincenter.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.File;
import java.lang.reflect.Method;

/**
 * From Android Q a dex file loaded by the app itself is no longer compiled ahead of time. This asks
 * the package manager to register the plugin file as a dex module of the app, which makes it
 * compile the file. Where the package manager offers no such call (older systems, or the call is
 * refused) nothing is done.
 */
public class AndroidQOptimizer {
    private static final String TAG = "AndroidQOptimizer";

    public static void triggerPMDexOptOnDemand(final Context context, final String dexPath, boolean async) {
        if (context == null || TextUtils.isEmpty(dexPath) || Build.VERSION.SDK_INT < 29
                || !new File(dexPath).exists()) {
            TVCommonLog.i(TAG, "triggerPMDexOptOnDemand skipped, path=" + dexPath);
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                registerDexModule(context, dexPath);
            }
        };
        if (async) {
            new Thread(task, TAG).start();
        } else {
            task.run();
        }
    }

    private static void registerDexModule(Context context, String dexPath) {
        try {
            PackageManager pm = context.getPackageManager();
            for (Method method : pm.getClass().getMethods()) {
                if ("registerDexModule".equals(method.getName()) && method.getParameterTypes().length == 2) {
                    method.invoke(pm, dexPath, null);
                    TVCommonLog.i(TAG, "registerDexModule done, path=" + dexPath);
                    return;
                }
            }
            TVCommonLog.i(TAG, "registerDexModule not offered");
        } catch (Throwable t) {
            TVCommonLog.e(TAG, "registerDexModule failed: " + t);
        }
    }
}
