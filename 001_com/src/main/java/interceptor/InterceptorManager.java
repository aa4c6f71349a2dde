/*
 * Keeps intent-event interceptors keyed by event class and module class, and runs the matching
 * ones as an asynchronous chain. addInterceptor and the two remove methods edit a map guarded by
 * this object's monitor. intercept looks up the interceptors for the event's exact class and
 * orders them by the priority list from the player shadow's config factory, leaving out the module
 * that raised the event. It then hands the event to each interceptor in turn. Each onContinue
 * moves to the main thread before the next step. The caller's callback finally gets either
 * onContinue or onInterrupt.
 */
package interceptor;

import app.concurrent.MainThreadRunner;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.VMTXPlayerShadow;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor.IVMTXIntentInterceptor;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor.IVMTXIntentInterceptorCallback;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor.IVMTXIntentInterceptorManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor.IVMTXInterceptorPriorityConfigFactory;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterceptorManager implements IVMTXIntentInterceptorManager {

    // map: eventClass X (moduleClass, interceptor)
    private final Map<Class<?>, Map<Class<?>, IVMTXIntentInterceptor>> interceptorMap;
    private final VMTXPlayerShadow playerShadow;

    public InterceptorManager(VMTXPlayerShadow shadow) {
        // Guarded by this object's monitor in every method here.
        interceptorMap = new HashMap<>();
        playerShadow = shadow;
    }

    /**
     * Builds the ordered chain by walking the priority list. It skips the module that raised the
     * event and any module with no registered interceptor. A registered module missing from the
     * priority list is dropped. Example: priority [A, B, C], registered {A, C}, caller C gives
     * [A].
     */
    private List<IVMTXIntentInterceptor<?>> filterInterceptors(VMTXBaseModule<?, ?, ?> interceptorModule, Map<Class<?>, IVMTXIntentInterceptor> interceptors, List<Class<? extends VMTXBaseModule<?, ?, ?>>> configList) {
        List<IVMTXIntentInterceptor<?>> list = new ArrayList<>(interceptors.size());
        // The inner map came out of getInterceptors after that method let go of the monitor, so it
        // is read again under the lock here.
        synchronized (InterceptorManager.this) {
            for (Class<? extends VMTXBaseModule<?, ?, ?>> module : configList) {
                if (interceptorModule != null && interceptorModule.getClass() == module) {
                    continue;
                }
                IVMTXIntentInterceptor<?> interceptor = interceptors.get(module);
                if (interceptor == null) {
                    continue;
                }
                list.add(interceptor);
            }
            return list;
        }
    }

    private void runChainForEvent(List<IVMTXIntentInterceptor<?>> interceptors, IVMTXIntentEvent event, IVMTXIntentInterceptorCallback callback) {
        runChain(interceptors, 0, event, callback);
    }

    @Override
    public <T extends IVMTXIntentEvent> void addInterceptor(VMTXBaseModule<?, ?, ?> module, Class<T> eventClass, IVMTXIntentInterceptor<T> interceptor) {

        PlayerLog.debugInContext("VMTXInterceptorManager",
                "VMTXInterceptorManager.addInterceptor: module=" + module.getClass().getSimpleName() + " interceptor=" + interceptor, playerShadow);

        synchronized (this) {
            Map<Class<?>, IVMTXIntentInterceptor> interceptors = interceptorMap.get(eventClass);
            if (interceptors == null) {
                interceptors = new HashMap<>();
                interceptorMap.put(eventClass, interceptors);
            }
            interceptors.put(module.getClass(), interceptor);
        }
    }

    public synchronized void clear() {
        PlayerLog.debugInContext("VMTXInterceptorManager", "VMTXInterceptorManager.clear", playerShadow);
        interceptorMap.clear();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends IVMTXIntentEvent> void runChain(List<IVMTXIntentInterceptor<?>> interceptors, int index, T event, IVMTXIntentInterceptorCallback callback) {
        if (index >= interceptors.size()) {
            callback.onContinue();
            return;
        }

        IVMTXIntentInterceptor interceptor = interceptors.get(index);
        int nextIndex = index + 1;
        interceptor.process(event, new IVMTXIntentInterceptorCallback() {
            private void continueChain(List<IVMTXIntentInterceptor<?>> list, int idx, T e, IVMTXIntentInterceptorCallback cb) {
                InterceptorManager.this.runChain(list, idx, e, cb);
            }

            @Override
            public void onContinue() {
                // The chain moves on only when an interceptor calls onContinue. If an interceptor
                // calls neither method, the outer callback is never invoked.
                MainThreadRunner.runOnMainThread(() -> continueChain(interceptors, nextIndex, event, callback));
            }

            @Override
            public void onInterrupt(Throwable e) {
                // A null throwable is swapped for a RuntimeException, so the outer callback always
                // receives a non-null cause.
                callback.onInterrupt(e == null ? new RuntimeException("No Message.") : e);
            }
        });
    }

    /**
     * Returns null when nothing is registered for the event class, when there is no config
     * factory, or when the priority list is empty. intercept treats null as "continue at once".
     */
    protected List<IVMTXIntentInterceptor<?>> getInterceptors(Class<? extends IVMTXIntentEvent> eventClass, VMTXBaseModule<?, ?, ?> interceptorName) {
        Map<Class<?>, IVMTXIntentInterceptor> interceptors;
        synchronized (this) {
            interceptors = interceptorMap.get(eventClass);
            if (interceptors == null || interceptors.size() == 0) {
                return null;
            }
        }
        IVMTXInterceptorPriorityConfigFactory interceptorConfigFactory = this.playerShadow.getInterceptorConfigFactory();
        if (interceptorConfigFactory == null) {
            return null;
        }
        List<Class<? extends VMTXBaseModule<?, ?, ?>>> configList = interceptorConfigFactory.getPriorityConfigOfIntentEvent(eventClass);
        if (configList == null || configList.size() == 0) {
            return null;
        }
        return filterInterceptors(interceptorName, interceptors, configList);
    }

    public <T extends IVMTXIntentEvent> void intercept(VMTXBaseModule<?, ?, ?> interceptorModule, T event, IVMTXIntentInterceptorCallback callback) {
        List<IVMTXIntentInterceptor<?>> list = getInterceptors(event.getClass(), interceptorModule);
        if (list == null) {
            callback.onContinue();
            return;
        }

        // A list that filtering left empty also continues straight away, on the calling thread.
        if (list.size() > 0) {
            PlayerLog.debugInContext("VMTXInterceptorManager", "VMTXInterceptorManager.doIntercept: event=" + event, playerShadow);

            // When the thread check is skipped, the first step runs on the calling thread. Later
            // steps still hop through MainThreadRunner in onContinue.
            if (playerShadow.isThreadCheckSkipped()) {
                runChain(list, 0, event, callback);
            } else {
                MainThreadRunner.runOnMainThread(() -> runChainForEvent(list, event, callback));
            }
        } else {
            callback.onContinue();
        }
    }

    /**
     * Removes this module's interceptor under every event class. The emptied inner maps stay in
     * interceptorMap, and getInterceptors treats a size of zero as no registrations.
     */
    public synchronized void removeModuleInterceptors(VMTXBaseModule module) {
        PlayerLog.debugInContext("VMTXInterceptorManager",
                "VMTXInterceptorManager.removeModuleInterceptors: module=" + module, playerShadow);
        for (Map.Entry<Class<?>, Map<Class<?>, IVMTXIntentInterceptor>> entry : interceptorMap.entrySet()) {
            entry.getValue().remove(module.getClass());
        }
    }

    @Override
    public <T extends IVMTXIntentEvent> void removeInterceptor(Class<T> eventClass, IVMTXIntentInterceptor<T> intentListener) {
        PlayerLog.debugInContext("VMTXInterceptorManager",
                "VMTXInterceptorManager.removeInterceptor: interceptor=" + intentListener, playerShadow);

        synchronized (this) {
            Map<Class<?>, IVMTXIntentInterceptor> interceptors = interceptorMap.get(eventClass);
            if (interceptors == null) {
                return;
            }

            // Matches by identity, removes only the first match, then returns at once. The loop
            // therefore never goes on iterating a map it has just changed.
            for (Map.Entry<Class<?>, IVMTXIntentInterceptor> entry : interceptors.entrySet()) {
                if (entry.getValue() == intentListener) {
                    interceptors.remove(entry.getKey());
                    return;
                }
            }
        }
    }
}
