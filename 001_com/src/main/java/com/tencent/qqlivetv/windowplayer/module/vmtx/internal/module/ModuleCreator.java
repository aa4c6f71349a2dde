/*
 * Builds player modules, their receivers and their view configs from a registry item by
 * reflection, reusing a module held by ModuleCache when there is one. createModuleForRecord asks
 * the cache first and uses reflection only when the cache returns nothing. In both cases the
 * module then gets a receiver, taken from the slot when it has one, and a view config. All objects
 * are built by instantiate, which calls a no-argument constructor and remembers it for each class.
 * recycleModule hands detached modules back to the same cache.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;
import vmtx.registry.VMTXModuleItem;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 模块创建者
 */

public class ModuleCreator {
    private static final boolean debugEnabled = VMTXPlayerInitConfig.isEnabled();

    private static final String TAG = "VMTXModuleCreator";

    /**
     * Static, so shared by every call; it keeps the constructor that instantiate chose for each
     * class, so the scan of declared constructors runs only once per class.
     */
    private static final HashMap<Class, Constructor> constructorCache = new HashMap<>();

    public static VMTXBaseModule<?, ?, ?> createModule(VMTXModuleItem item) {
        return createModuleForRecord(item, null);
    }

    public static VMTXBaseModule<?, ?, ?> createModuleForRecord(VMTXModuleItem item, ModuleSlot record) {
        // A module taken from the cache keeps its old state, so it always gets a new receiver, and
        // it gets a new view config only when the item names another view config class.
        VMTXBaseModule module = ModuleCache.getInstance().takeModule(item);
        if (module != null) {
            if (debugEnabled) {
                PlayerLog.info(TAG, "createModule: reuse an old module<" + item.getModuleClass() + ">");
            }
            // 复用模块，需要重置数据
            VMTXModuleReceiver receiver = record == null ? null : record.getModuleFactory();
            if (receiver == null) {
                // 复用模块，但从record里没有匹配上面的receiver时，强制创建
                receiver = createReceiver(item);
            }
            module.setReceiver(receiver);
            // Example: a cached module built with view config class A and reused for an item
            // naming B gets a fresh B, while an item naming A keeps the existing instance.
            if (module.getViewConfigClass() != item.getViewConfigClass()) {
                module.setViewConfig(createViewConfig(item));
            }
            return module;
        }
        module = createModuleReally(item);
        if (module != null) {
            VMTXModuleReceiver receiver = record == null ? null : record.getModuleFactory();
            if (receiver == null) {
                // record里没有匹配上面的receiver时，强制创建
                receiver = createReceiver(item);
            }
            module.setReceiver(receiver);
            module.setViewConfig(createViewConfig(item));
        }
        return module;
    }

    private static VMTXBaseModule createModuleReally(VMTXModuleItem item) {
        Class<?> aClass = item.getModuleClass();
        try {
            // A null from instantiate (no class, or no no-argument constructor) is returned
            // without an assertion; only thrown exceptions, including a failed cast, are reported.
            VMTXBaseModule module = (VMTXBaseModule) instantiate(aClass);
            if (debugEnabled) {
                PlayerLog.info(TAG, "createModuleReally: create an new module<" + aClass + ">");
            }
            return module;
        } catch (Exception e) {
            PlayerAssertLog.failAssertWithCause(TAG, "createModuleReally: failed to create module<" + aClass + ">", e);
            return null;
        }
    }

    public static VMTXModuleReceiver<?> createReceiver(VMTXModuleItem item) {
        Class<?> aClass = item.getReceiverClass();
        try {
            return (VMTXModuleReceiver<?>) instantiate(aClass);
        } catch (Exception e) {
            PlayerAssertLog.failAssertWithCause(TAG, "createReceiver: fail to create receiver<" + aClass + ">", e);
            return null;
        }
    }

    public static VMTXViewClassResolver createViewConfig(VMTXModuleItem item) {
        Class<?> aClass = item.getViewConfigClass();
        try {
            return (VMTXViewClassResolver) instantiate(aClass);
        } catch (Exception e) {
            PlayerAssertLog.failAssertWithCause(TAG, "createViewConfig: fail to create viewConfig<" + aClass + ">", e);
            return null;
        }
    }

    private static <T> T instantiate(Class<T> aClass)
            throws InvocationTargetException, IllegalAccessException, InstantiationException {
        // A null class gives null rather than an exception, so an item without a receiver or view
        // config class produces a null object.
        if (aClass == null) {
            return null;
        }
        Constructor constructor = constructorCache.get(aClass);
        if (constructor != null) {
            return (T) constructor.newInstance();
        }
        // Only parameterless constructors qualify; the first one found is taken, and a public one
        // replaces it.
        final Constructor[] constructors = aClass.getDeclaredConstructors();
        // 优先选用公开的无参构造函数
        for (Constructor cnstr : constructors) {
            if (cnstr.getParameterTypes().length == 0) {
                if (constructor == null || Modifier.isPublic(cnstr.getModifiers())) {
                    constructor = cnstr;
                }
            }
        }
        if (constructor != null) {
            // Lets non-public constructors be invoked; this is set before caching, so the cached
            // path can call newInstance directly.
            constructor.setAccessible(true);
            constructorCache.put(aClass, constructor);
            return (T) constructor.newInstance();
        }
        return null;
    }

    /**
     * 回收模块
     *
     * @param module 模块
     */
    public static void recycleModule(VMTXBaseModule module) {
        // An installed module is refused, so a module still attached to a player is not handed to
        // the cache through this method.
        if (module.isAttachedToPlayer()) {
            PlayerAssertLog.failAssertWithMessage(TAG, "recycleModule: not allowed to recycle an installed module");
            return;
        }
        ModuleCache.getInstance().recycle(module);
    }
}
