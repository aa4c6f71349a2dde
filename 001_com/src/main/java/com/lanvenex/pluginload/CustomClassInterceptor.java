/*
 * Wraps another interceptor and lets callers map class names to replacement classes. beforeLoad
 * answers from this map first and only asks the wrapped interceptor when no mapping exists.
 */
package com.lanvenex.pluginload;

import com.evvira.rogers.vplugin.loader.ModuleReceiver;

import java.util.HashMap;
import java.util.Map;

public class CustomClassInterceptor extends ModuleReceiver {

    private final ModuleReceiver mMainInterceptor;

    /**
     * Created on the first non-empty addInterception call, so it stays null until then and
     * getInterception returns null.
     */
    private Map<String, Class<?>> mInterceptions;

    public CustomClassInterceptor(ModuleReceiver mainInterceptor) {
        mMainInterceptor = mainInterceptor;
    }

    /**
     * A null or empty name list is ignored, and a name that is already mapped is overwritten by
     * the latest class.
     */
    public void addInterception(Class<?> realClass, String... classNames) {
        if (classNames == null || classNames.length == 0) {
            return;
        }

        if (mInterceptions == null) {
            mInterceptions = new HashMap<>();
        }

        for (String className : classNames) {
            mInterceptions.put(className, realClass);
        }
    }

    public Class<?> getInterception(String className) {
        if (mInterceptions == null) {
            return null;
        }
        return mInterceptions.get(className);

    }

    @Override
    public Class<?> beforeLoad(String className) {
        Class<?> interception = getInterception(className);
        // A local mapping wins: with "a.B" mapped, the wrapped interceptor is never asked about
        // "a.B".
        if (interception == null && mMainInterceptor != null) {
            interception = mMainInterceptor.beforeLoad(className);
        }
        return interception;
    }
}
