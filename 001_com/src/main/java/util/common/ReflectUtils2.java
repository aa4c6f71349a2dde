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

    /**
     * Sets a file's mode bits through the platform's hidden {@code android.os.FileUtils.setPermissions},
     * leaving its owner and group (-1); returns that call's result, or -1 where the platform has none.
     */
    public static int setFilePermissions(String path, int mode) {
        try {
            Method method = Class.forName("android.os.FileUtils").getMethod("setPermissions", String.class, int.class, int.class, int.class);
            return (Integer) method.invoke(null, path, mode, -1, -1);
        } catch (Exception e) {
            return -1;
        }
    }
}
