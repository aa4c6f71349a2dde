package util.common;

import java.lang.reflect.Method;

/**
 * Calls methods looked up by name, for classes that may be absent from the build.
 */
public class ReflectUtils2 {

    /**
     * Calls the public no-argument method {@code methodName} of {@code className} on
     * {@code receiver} (null for a static method) and returns its result.
     */
    public static Object invokeMethod(String className, Object receiver, String methodName) throws Exception {
        Method method = Class.forName(className).getMethod(methodName);
        return method.invoke(receiver);
    }
}
