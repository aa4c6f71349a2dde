/*
 * Builds wrapper contexts whose base is a configuration context made from an altered copy of the
 * original context's configuration. The static block resolves the reflective fields once; if any
 * needed field is missing, supported stays false and wrapContext and attachBaseContext hand back
 * the original context. On API 26 and later, the copy gets a distinct assetsSeq. Below that, the
 * resources manager's impl map is swapped for an empty one while the context is created, so
 * lookups during creation see no existing entries. wrapperCache links each original context to its
 * latest wrapper, which ConfigChangeCallbacks rebuilds through updateBaseConfiguration when the
 * configuration changes.
 */
package com.tencent.qqlivetv.asynclayout;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContextWrapperHelper {
    /**
     * Maps each original context to the newest wrapper attachBaseContext made for it; weak keys
     * drop entries for collected contexts. Its keys also decide whether an original already has a
     * config callback.
     */
    private static WeakHashMap<Context, ResourceContextWrapper> wrapperCache = new WeakHashMap<>();
    /**
     * Cycles 3, 4, ..., 10, then 2, 3 again, one step per wrapContext call; each value gives a
     * different assetsSeq.
     */
    private static int wrapCounter = 2;
    private static Object resourcesManager = null;
    private static Field resourcesImplsField = null;
    private static Field assetsSeqField = null;
    public static Field outerContextField = null;
    private static AtomicBoolean supported = new AtomicBoolean(false);
    public static class ResourceContextWrapper extends MutableContextWrapper {
        // 标记的真实Context
        private WeakReference<Context> outerContext;

        public ResourceContextWrapper(Context baseContext, Context base) {
            super(base);
            outerContext = new WeakReference<>(baseContext);
            // Must run after outerContext is assigned, since the callback object keeps that same
            // weak reference.
            registerConfigCallbacks(baseContext);
            // Points the base ContextImpl's mOuterContext at this wrapper. If base is not a
            // ContextImpl, Field.set throws IllegalArgumentException, which attachBaseContext
            // catches and answers with the original context.
            ReflectUtils2.setFieldValue(outerContextField, base, this);
        }

        private void registerConfigCallbacks(Context context) {
            // Registers for configuration changes so the wrapped resources can follow the original
            // context. One callback per original context is enough, as it updates only the cached
            // wrapper, so a context that already has one gets no second.
            if (wrapperCache.containsKey(context)) {
                return;
            }
            if (context instanceof Application || context.getApplicationContext() != null) {
                context.registerComponentCallbacks(new ConfigChangeCallbacks(outerContext));
            }
        }

        public Context getOuterContext() {
            return outerContext.get();
        }

        /**
         * Answers for the original context, falling back to the original itself when it has no
         * application context, and returns null once the original has been collected.
         */
        @Override
        public Context getApplicationContext() {
            Context c = outerContext.get();
            if (c == null) {
                return null;
            }
            Context app = c.getApplicationContext();
            return app != null ? app : c;
        }
    }

    /**
     * Holds the original only weakly, so a registered callback does not keep it alive; the
     * callback removes itself the first time it runs after the original is gone.
     */
    private static class ConfigChangeCallbacks implements ComponentCallbacks {
        private WeakReference<Context> contextRef;
        private Context appContext;

        public ConfigChangeCallbacks(WeakReference<Context> baseContext) {
            contextRef = baseContext;
            Context c = baseContext.get();
            appContext = c != null ? c.getApplicationContext() : null;
        }

        private void unregisterSelf() {
            if (appContext != null) {
                appContext.unregisterComponentCallbacks(this);
                appContext = null;
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            Context context = contextRef.get();
            if (context == null) {
                unregisterSelf();
                return;
            }
            ContextWrapperHelper.updateBaseConfiguration(context, newConfig);
        }

        @Override
        public void onLowMemory() {
            if (contextRef.get() == null) {
                unregisterSelf();
            }
        }
    }

    /**
     * 为当前的Context创建一个使用独立资源配置的包装Context
     * @param baseContext 当前的Context
     * @return 包装了当前Context的新Context
     */
    public static synchronized Context wrapContext(Context baseContext) {
        if (!supported.get()) {
            return baseContext;
        }
        // The counter advances before the wrapper check, so calls that pass in an existing wrapper
        // still use up a value.
        if (wrapCounter >= 10) {
            wrapCounter = 2;
        } else {
            ++wrapCounter;
        }
        if (baseContext instanceof ResourceContextWrapper) {
            return baseContext;
        }
        Context newBase = getConfigContext(baseContext, wrapCounter);
        return attachBaseContext(baseContext, newBase);
    }

    public static synchronized Context attachBaseContext(Context baseContext, Context newBase) {
        if (!supported.get()) {
            return baseContext;
        }
        // An existing wrapper just gets the new base; no new wrapper or cache entry is made.
        if (baseContext instanceof ResourceContextWrapper) {
            ((ResourceContextWrapper) baseContext).setBaseContext(newBase);
            return baseContext;
        }
        try {
            ResourceContextWrapper wrapper = new ResourceContextWrapper(baseContext, newBase);
            // Replaces any earlier wrapper for this original, so later configuration updates reach
            // only the newest one.
            wrapperCache.put(baseContext, wrapper);
            return wrapper;
        } catch (Exception ignored) {
        }
        return baseContext;
    }

    private static Context getConfigContext(Context context, int configIndex) {
        return createConfigContext(context, context.getResources().getConfiguration(), configIndex);
    }

    private static Context createConfigContext(Context baseContext, Configuration configuration, int configIndex) {
        // Copies first so that writing assetsSeq never changes the original context's
        // configuration object.
        Configuration newConfiguration = new Configuration(configuration);
        if (Build.VERSION.SDK_INT >= 26) {
            baseContext = createConfigContextApi26(baseContext, newConfiguration, configIndex);
        } else {
            baseContext = createConfigContextLegacy(baseContext, newConfiguration);
        }
        return baseContext;
    }

    @SuppressLint("NewApi")
    private static Context createConfigContextApi26(Context baseContext, Configuration newConfiguration, int counter) {
        // For example, wrapCounter 3 gives Integer.MAX_VALUE - 3 = 2147483644;
        // updateBaseConfiguration passes 1, giving 2147483646, outside the 2 to 10 range that
        // wrapContext uses.
        ReflectUtils2.setFieldValue(assetsSeqField, newConfiguration, Integer.MAX_VALUE - counter);
        return baseContext.createConfigurationContext(newConfiguration);
    }

    private static Context createConfigContextLegacy(Context baseContext, Configuration newConfiguration) {
        Context newContext;
        ArrayMap configImpls = (ArrayMap) getResourcesImpls();
        // Without the manager or its current map, creation falls back to a plain configuration
        // context.
        if (resourcesManager == null || configImpls == null) {
            return baseContext.createConfigurationContext(newConfiguration);
        }
        final ArrayMap tempImpls = new ArrayMap();
        // Locks on the manager itself and restores the real map before leaving, so the empty map
        // is in place only for this one creation.
        synchronized (resourcesManager) {
            setResourcesImpls(tempImpls);
            newContext = baseContext.createConfigurationContext(newConfiguration);
            setResourcesImpls(configImpls);
        }
        return newContext;
    }

    private static Object getResourcesImpls() {
        if (resourcesImplsField == null) {
            return null;
        }
        return ReflectUtils2.getFieldValue(resourcesImplsField, resourcesManager);
    }

    private static String getResourcesFieldName() {
        // API 24 and later hold the map in mResourceImpls, older releases in mActiveResources.
        return Build.VERSION.SDK_INT >= 24 ? "mResourceImpls" : "mActiveResources";
    }

    private static void initReflection() {
        outerContextField = ReflectUtils2.getFieldByClassName("android.app.ContextImpl", "mOuterContext");
        if (Build.VERSION.SDK_INT >= 26) {
            initAssetsSeqField();
            // Needs both the assetsSeq field and mOuterContext; the legacy branch also needs the
            // impl map field and the manager instance.
            supported.set(assetsSeqField != null && outerContextField != null);
        } else {
            initResourcesField();
            initResourcesManager();
            supported.set(resourcesImplsField != null && resourcesManager != null && outerContextField != null);
        }
    }

    private static void initAssetsSeqField() {
        if (assetsSeqField == null) {
            assetsSeqField = ReflectUtils2.getDeclaredField(Configuration.class, "assetsSeq");
        }
    }

    private static void initResourcesField() {
        if (resourcesImplsField == null) {
            resourcesImplsField = ReflectUtils2.getFieldByClassName("android.app.ResourcesManager", getResourcesFieldName());
        }
    }

    @SuppressLint("SoonBlockedPrivateApi")
    private static void initResourcesManager() {
        if (resourcesManager == null) {
            resourcesManager = StaticFieldReader.getStaticFieldValue("android.app.ResourcesManager", "sResourcesManager");
        }
    }

    private static void setResourcesImpls(ArrayMap resourceImpls) {
        if (resourcesImplsField == null) {
            return;
        }
        ReflectUtils2.setFieldValue(resourcesImplsField, resourcesManager, resourceImpls);
    }

    public static void updateBaseConfiguration(Context baseContext, Configuration newConfig) {
        // Same monitor as the synchronized static methods, so updates never interleave with
        // wrapping.
        synchronized (ContextWrapperHelper.class) {
            if (wrapperCache.get(baseContext) != null) {
                wrapperCache.get(baseContext).setBaseContext(createConfigContext(baseContext, newConfig, 1));
            }
        }
    }

    static {
        initReflection();
    }
}
