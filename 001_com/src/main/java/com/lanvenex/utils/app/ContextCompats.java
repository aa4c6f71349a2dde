/*
 * Wraps two Context calls so that they return null instead of throwing. startService is skipped on
 * Android O and later unless AppUtils.isAppOnForeground reports the app as foreground.
 * getSharedPreferences strips the world-readable, world-writeable and multi-process bits from the
 * mode on Android N and later before opening the file.
 */
package com.lanvenex.utils.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.lanvenex.utils.log.TVCommonLog;

public class ContextCompats {

    private static final String TAG = "ContextCompats";

    /**
     * Android O 及以上仅在应用处于前台时启动服务, 异常时返回 null,
     * see {@link android.content.Context#startService(Intent)}
     * */
    public static ComponentName startService(Context context,Intent service) {
        ComponentName component = null;
        try {

            // Below O the service is always started. On O and later, a background app gets null
            // without any attempt to start the service.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || AppUtils.isAppOnForeground(context)) {
                component = context.startService(service);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG,"startService failed with exception: " + e);
        }

        return component;
    }

    public static SharedPreferences getSharedPreferences(Context context,String name, int mode) {
        SharedPreferences sharedPre  = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Each bit is tested before it is subtracted, so a mode without that bit is never
                // reduced. For example, MODE_PRIVATE passes through unchanged.
                if ((mode & Context.MODE_WORLD_READABLE) == Context.MODE_WORLD_READABLE) {
                    mode -= Context.MODE_WORLD_READABLE;
                }
                if ((mode & Context.MODE_WORLD_WRITEABLE) == Context.MODE_WORLD_WRITEABLE) {
                    mode -= Context.MODE_WORLD_WRITEABLE;
                }
                if ((mode & Context.MODE_MULTI_PROCESS) == Context.MODE_MULTI_PROCESS) {
                    mode -= Context.MODE_MULTI_PROCESS;
                }
            }
            sharedPre = context.getSharedPreferences(name,mode);
        } catch (Exception e) {
            TVCommonLog.e(TAG,"getSharedPreferences failed with exception: " + e);
        }
        return sharedPre;
    }
}
