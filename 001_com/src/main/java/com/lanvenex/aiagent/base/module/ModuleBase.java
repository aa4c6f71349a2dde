package com.lanvenex.aiagent.base.module;

import com.lanvenex.aiagent.base.log.ALog;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance of each module class.
 */
public abstract class ModuleBase {
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    /**
     * The module's single instance, made with its no-argument constructor on first use; null when
     * it cannot be made.
     */
    @SuppressWarnings("unchecked")
    protected static synchronized <T> T getInstance(Class<T> clazz) {
        Object instance = INSTANCES.get(clazz);
        if (instance == null) {
            try {
                instance = clazz.newInstance();
                INSTANCES.put(clazz, instance);
            } catch (Exception e) {
                ALog.e("ModuleBase", "getInstance " + clazz.getName() + " failed", e);
                return null;
            }
        }
        return (T) instance;
    }
}
