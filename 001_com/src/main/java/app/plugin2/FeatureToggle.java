/*
 * Wraps AveLoader for two tasks: checking whether a class name is intercepted, and installing a
 * plugin. Installation falls back to the four-argument install call when the five-argument one is
 * missing.
 */
package app.plugin2;

import android.content.Context;

import com.lanvenex.pluginload.AveEventCallbacks;
import com.lanvenex.pluginload.AveLoader;

import java.io.File;

public class FeatureToggle {

    private static ClassLoader interceptClassLoader = null;



    public static boolean isInterceptedClass(String cls) {
        try {
            // Returns true only when the loader answers with AveLoader.class itself. Any other
            // class, or a ClassNotFoundException, gives false.
            Class<?> clazz = AveLoader.loadInterceptedClass(cls, getInterceptClassLoader(), true);
            return clazz == AveLoader.class;
        } catch (ClassNotFoundException e) {
        }
        return false;
    }

    private static ClassLoader getInterceptClassLoader() {
        if (interceptClassLoader == null) {
            // Created on first use and then reused. Its loadClass returns null for every name.
            interceptClassLoader = new ClassLoader() {
                @Override
                public Class<?> loadClass(String className) {
                    return null;
                }
            };
        }
        return interceptClassLoader;
    }

    public static boolean installPlugin(Context context, File pluginApk,
            boolean useQPlugin, AveEventCallbacks callbacks, StringBuilder errMsg){
        boolean ret;
        try {
            ret = AveLoader.install(context, pluginApk, useQPlugin, callbacks, errMsg);
        } catch(NoSuchMethodError err) {
            // older loader without the error-message overload
            ret = AveLoader.install(context, pluginApk, useQPlugin, callbacks);
            // errMsg must not be null on this path, because the loader's internally caught
            // exception is appended to it as text.
            errMsg.append(AveLoader.getInternalCatchException());
        }
        return ret;
    }
}
