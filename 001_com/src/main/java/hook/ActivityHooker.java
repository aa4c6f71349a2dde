/*
 * Helpers that work on an Activity. One points a saved-state Bundle, and the Bundles directly
 * inside it, at the activity's dex class loader. One clears the requested screen orientation
 * through the private mActivityInfo field. One asks the framework whether the activity's window
 * theme is translucent or floating. Each helper that reads through reflection catches its
 * failures, logs them and returns false instead of throwing.
 */
package hook;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import dalvik.system.BaseDexClassLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

public class ActivityHooker {
    /**
     * Runs only when the remote class loader switch allows it and the bundle has at least one key.
     * It is called through safelyFixBundle because reading the keys and values of a parcelled
     * bundle can throw.
     */
    private static void fixBundleClassLoader(Activity activity, Bundle bundle) {
        if (bundle == null || !AopConfig.isClassLoaderFixEnabled()) {
            return;
        }
        Set<String> keys = bundle.keySet();
        if (keys == null || keys.size() == 0) {
            return;
        }
        ClassLoader activityClassLoader = activity.getClassLoader();
        // A bundle loader that is already a BaseDexClassLoader is kept. Only a loader of another
        // kind is replaced, and only when the activity's own loader is a dex loader.
        if ((activityClassLoader instanceof BaseDexClassLoader)
                && !(bundle.getClassLoader() instanceof BaseDexClassLoader)) {
            bundle.setClassLoader(activityClassLoader);
        }

        // nested bundles need the activity's class loader as well
        for (String key : keys) {
            final Object value = bundle.get(key);
            // The fix goes one level deep: a Bundle nested inside a nested Bundle keeps its
            // loader.
            if (value instanceof Bundle) {
                final Bundle valueBundle = (Bundle) value;
                if (!(valueBundle.getClassLoader() instanceof BaseDexClassLoader)) {
                    valueBundle.setClassLoader(activityClassLoader);
                }
            }
        }
    }

    /**
     * Any Throwable from the fix, including errors while unparcelling, is logged here instead of
     * reaching the caller.
     */
    public static void safelyFixBundle(Activity activity, Bundle bundle) {
        try {
            fixBundleClassLoader(activity, bundle);
        } catch (Throwable e) {
            TVCommonLog.e("ActivityHooker", "fixBundleClassloaderError " + e.getMessage());
        }
    }

    public static boolean fixOrientation(Activity activity) {
        boolean result = false;
        try {
            // Returns true only when the field was found, read and written. A missing field or a
            // null ActivityInfo ends in the catch and returns false.
            Field activityFiled = Activity.class.getDeclaredField("mActivityInfo");

            activityFiled.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityFiled.get(activity);
            // UNSPECIFIED is written into the ActivityInfo object the activity holds, so the value
            // requested for this activity no longer forces an orientation.
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityFiled.setAccessible(false);
            result = true;
        } catch (Exception e) {
            TVCommonLog.e("ActivityHooker", "fixOrientation failed: ", e);
        }
        return result;
    }

    public static boolean isActivityTranslucent(Activity activity) {
        boolean result = false;
        TypedArray typedArray = null;
        try {
            // The Window styleable array is reachable only through the internal R class, so the
            // class is loaded by name and the array is read as a static field.
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] styleableRes = (int[]) windowField.get(null);
            typedArray = activity.obtainStyledAttributes(styleableRes);
            Method translucent = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            translucent.setAccessible(true);
            // The method is called without a receiver, with the styled attributes as its only
            // argument. Any reflection failure leaves result false.
            result = (Boolean) ReflectMonitor.invoke(translucent, null, typedArray);
            translucent.setAccessible(false);
        } catch (Exception e) {
            TVCommonLog.e("ActivityHooker", "isTranslucentOrFloating failed: ", e);
        } finally {
            // The TypedArray is recycled on every path, including a failure after it was obtained.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        return result;
    }
}
