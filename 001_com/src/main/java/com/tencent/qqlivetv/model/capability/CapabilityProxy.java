/*
 * A static entry point for device capability queries, typed key/value settings and the capability
 * monitor. Queries and monitor calls go straight to CapabilityEntity, and settings go to the
 * CapabilityPreference instance obtained from the given Context. Both getLevel overloads first
 * read a configuration level through reflection on a helper class found by name. When that level
 * is 2, they return 2 without asking CapabilityEntity. The reflected class is cached in a static
 * field that each level query sets again.
 */
package com.tencent.qqlivetv.model.capability;

import android.content.Context;
import android.util.Log;

import com.tencent.qqlivetv.capability.logic.BlockCallback;
import com.tencent.qqlivetv.capability.logic.CapabilityEntity;
import com.tencent.qqlivetv.capability.logic.CapabilityReportListener;
import com.tencent.qqlivetv.capability.logic.DetailInfo;
import capability.CapabilityPreference;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import capability.CapabilityPreference;

public class CapabilityProxy {


    public static DetailInfo getDetailInfo(Context context, String key) {
        return CapabilityEntity.getDetailInfo(context, key);
    }

    public static int getFlag(Context context, String key) {
        return CapabilityEntity.getFlag(context, key);
    }

    /**
     * Ignores the context and returns the fixed value 1. getDevLevel and getStaticDevLevel below
     * likewise return a fixed 2 without consulting CapabilityEntity.
     */
    public static int getPicLevel(Context context) {
        return 1;
    }

    public static int getDevLevel() {
        return 2;
    }

    public static int getStaticDevLevel() {
        return 2;
    }

    /**
     * The configuration level is looked up again on every call, including the reflection. A level
     * of 2 returns 2 directly. Any other value, including 0 when the helper class or method cannot
     * be reached, falls through to CapabilityEntity.
     */
    public static int getLevel(Context context) {
        if (2 != getCommonCfigLevel()) {
            return CapabilityEntity.getLevel(context);
        }

        return 2;
    }

    /**
     * Empty type and argument arrays that select and invoke a no-argument method. They are shared
     * by every reflective call this class makes.
     */
    private static Class<?>[] mReflectMethodArgTypes = new Class[]{};
    private static Object[] mReflectMethodArgs = new Object[]{};
    /**
     * Static, so it outlives a single level query. If Class.forName fails after an earlier
     * success, the class found earlier is still used.
     */
    private static Class<?> mReflectClass = null;

    /**
     * Catches any exception from the lookup or the call, logs it and returns null. Callers
     * therefore cannot tell a failure apart from a method that returned null or was void.
     */
    public static Object invokeStaticMethod(Class<?> cls, String methodName, Class<?>[] argTypes, Object[] args){
        Object ret = null;

        try {
            ret = invokeStaticMethodOrThrow(cls, methodName, argTypes, args);
        } catch (Exception e) {
            Log.e("CapabilityProxy", "invokeStaticMethod fail:" + e.toString());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * getDeclaredMethod finds only methods declared on cls itself, not inherited ones.
     * setAccessible lets private methods be called. The null receiver means the target must be
     * static. Exceptions thrown by the target arrive wrapped in InvocationTargetException.
     */
    public static Object invokeStaticMethodOrThrow(Class<?> cls, String methodName, Class<?>[] argTypes, Object[] args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{

            Method m;

            m = cls.getDeclaredMethod(methodName, argTypes);
            m.setAccessible(true);
            return m.invoke((Object) null, args);
    }

    /**
     * Returns 0 unless the helper's static method returns an Integer. For example, a returned
     * Integer 2 makes both getLevel overloads answer 2.
     */
    public static int getCommonCfigLevel() {
        int mConfigLevel = 0;

        try {
            mReflectClass = Class.forName("com.lanvenex.utils.helper.TvBaseHelper");

        } catch (Exception e) {
            Log.e("CapabilityProxy", "getCommonCfigLevel fail:" + e.toString());
        }

        if (mReflectClass != null) {
            // A null return after a failed call, or a return that is not an Integer, leaves the
            // level at 0.
            Object ret = invokeStaticMethod(mReflectClass,"getStaticMemoryPolicy", mReflectMethodArgTypes, mReflectMethodArgs);
            if (ret instanceof Integer) {
                mConfigLevel = (Integer) ret;
            }
        }

        Log.e("CapabilityProxy", "getCommonCfigLevel mConfigLevel:" + mConfigLevel);
        return mConfigLevel;
    }

    /**
     * Same rule as getLevel(Context), but the fallback query to CapabilityEntity is made for a
     * single key.
     */
    public static int getLevel(Context context, String key) {
        if (2 != getCommonCfigLevel()) {
            return CapabilityEntity.getLevel(context, key);
        }

        return 2;
    }

    /**
     * The overloads are chosen by the type of the default or value argument. getValue(ctx, "k", 0)
     * reads an int, while 0L reads a long. Reads and writes for one key should use the same type.
     */
    public static String getValue(Context context, String key, String defaultValue) {
        return CapabilityPreference.getInstance(context).getString(key, defaultValue);
    }

    public static void setValue(Context context, String key, String value) {
        CapabilityPreference.getInstance(context).putString2(key, value);
    }

    public static int getValue(Context context, String key, int defaultValue) {
        return CapabilityPreference.getInstance(context).getInt(key, defaultValue);
    }

    public static void setValue(Context context, String key, int value) {
        CapabilityPreference.getInstance(context).putInt2(key, value);
    }

    public static long getValue(Context context, String key, long defaultValue) {
        return CapabilityPreference.getInstance(context).getLong(key, defaultValue);
    }

    public static void setValue(Context context, String key, long value) {
        CapabilityPreference.getInstance(context).putLong2(key, value);
    }

    public static boolean getValue(Context context, String key, boolean defaultValue) {
        return CapabilityPreference.getInstance(context).getBoolean(key, defaultValue);
    }

    public static void setValue(Context context, String key, boolean value) {
        CapabilityPreference.getInstance(context).putBoolean2(key, value);
    }

    /**
     * The whole map goes to CapabilityPreference in a single call.
     */
    public static void setMapAsync(Context context, Map<String, Object> map) {
        CapabilityPreference.getInstance(context).setMapAsync(map);
    }

    public static void init(Context context, String user, boolean isDebug) {
        CapabilityEntity.init(context, user, isDebug);
    }

    public static void startMonitor(String url, boolean isDebug){
        CapabilityEntity.startMonitor(url, isDebug);
    }

    public static void setBlockCallback(BlockCallback callback){
        CapabilityEntity.setBlockCallback(callback);
    }

    public static void setReportListener(CapabilityReportListener listener){
        CapabilityEntity.setReportListener(listener);
    }

    /**
     * Frame, GL-thread and recording calls are passed on unchanged. This class keeps no state for
     * them.
     */
    public static void onDrawFrame(float x, long y) {
        CapabilityEntity.onDrawFrame(x, y);
    }

    public static void setGLThread(Thread glThread) {
        CapabilityEntity.setGLThread(glThread);
    }

    public static void setGLThreadState(boolean state) {
        CapabilityEntity.setGLThreadState(state);
    }

    public static void startRecord() {
        CapabilityEntity.startRecord();
    }

    public static void stopRecord() {
        CapabilityEntity.stopRecord();
    }
}
