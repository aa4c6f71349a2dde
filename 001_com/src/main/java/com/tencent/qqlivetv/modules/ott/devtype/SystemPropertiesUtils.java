/*
 * Reads an Android system property through reflection on android.os.SystemProperties.get,
 * returning the fallback whenever the lookup or the call fails.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.annotation.SuppressLint;

import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.Method;

class SystemPropertiesUtils {

    private static Method getMethod;
    private static Class<?> systemPropertiesClass;

    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String property, String fallback) {
        // The reflected class and method are cached in static fields after the first successful
        // lookup. A failed lookup leaves getMethod null, so the next call tries again.
        if (getMethod == null) {
            try {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
            } catch (Exception e) {
                TVLog.error("[TVDevType]ReflectUtils", "reflect failed, something wrong happened: " + e.getMessage());
                e.printStackTrace();
            }
        }

        if (systemPropertiesClass == null || getMethod == null) {
            TVLog.error("[TVDevType]ReflectUtils", "can not get method of android.os.SystemProperties");
            return fallback;
        }

        try {
            // The reflected get is a static method, so no instance is needed; the class object
            // only fills the receiver slot.
            return (String) ReflectMonitor.invoke(getMethod, systemPropertiesClass, property, fallback);
        } catch (Exception e) {
            TVLog.warn("[TVDevType]ReflectUtils", "can not get property: " + property + ", use default. Reason:" + e.getMessage());
            return fallback;
        }
    }
}
