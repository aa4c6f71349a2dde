/*
 * Looks up declared constructors, methods and fields by calling Class's own
 * getDeclaredConstructor, getDeclaredMethod and getDeclaredField. Their Method handles are fetched
 * once in the static block and invoked through ReflectMonitor.invoke. Each finder logs any
 * Throwable and returns null, so callers must null-check. Only findConstructor also makes its
 * result accessible. newInstance chains findConstructor with a constructor call and likewise
 * returns null on any failure.
 */
package app.util5;

import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import util.LogUtil;

public class MetaReflectUtil {
    private static String TAG = "MetaReflectUtil";

    public static Method getDeclaredConstructorMethod;
    public static Method getDeclaredMethodMethod;
    public static Method getDeclaredFieldMethod;

    static {
        // If any of the three lookups throws, the failure is only logged, and the handles not yet
        // assigned stay null.
        try {
            getDeclaredConstructorMethod = Class.class.getDeclaredMethod("getDeclaredConstructor", new Class[]{Class[].class});
            getDeclaredMethodMethod = Class.class.getDeclaredMethod("getDeclaredMethod", new Class[]{String.class, Class[].class});
            getDeclaredFieldMethod = Class.class.getDeclaredMethod("getDeclaredField", new Class[]{String.class});
        } catch (Throwable t) {
            LogUtil.d(TAG, t, "MetaReflectUtil init error");
        }
    }

    public static Constructor findConstructor(Class<?> cls, Class[] clsArr) {
        try {
            // clsArr is wrapped in an Object[] so that it arrives as the single Class[] parameter
            // of getDeclaredConstructor instead of being spread into separate arguments.
            Constructor constructor = (Constructor) ReflectMonitor.invoke(getDeclaredConstructorMethod, cls, new Object[]{clsArr});
            if (constructor != null) {
                constructor.setAccessible(true);
            }
            return constructor;
        } catch (Throwable t) {
            LogUtil.d(TAG, t, "getDeclaredConstructor error : " + cls);
            return null;
        }
    }

    public static Field findField(Class<?> cls, String fieldName) {
        try {
            // The returned Field is not made accessible; callers such as FrameRateMonitor do that
            // themselves.
            return (Field) ReflectMonitor.invoke(getDeclaredFieldMethod, cls, fieldName);
        } catch (Throwable t) {
            LogUtil.d(TAG, t, "getDeclaredField error : class = " + cls + " ; field = " + fieldName);
            return null;
        }
    }

    public static Method findMethod(Class<?> cls, String methodName, Class[] clsArr) {
        try {
            return (Method) ReflectMonitor.invoke(getDeclaredMethodMethod, cls, methodName, clsArr);
        } catch (Throwable t) {
            LogUtil.d(TAG, t, "getDeclaredMethod error : class = " + cls + " ; method = " + methodName);
            return null;
        }
    }

    public static Object newInstance(Class<?> cls, Class[] clsArr, Object[] objArr) {
        try {
            Constructor findConstructor = findConstructor(cls, clsArr);
            if (findConstructor == null) {
                return null;
            }
            // Null or empty arguments call the constructor with no arguments, which works only if
            // clsArr also described the no-argument constructor.
            if (objArr == null || objArr.length == 0) {
                return findConstructor.newInstance(new Object[0]);
            }
            return findConstructor.newInstance(objArr);
        } catch (Throwable t) {
            LogUtil.d(TAG, t, "newInstance error : " + cls);
            return null;
        }
    }
}
