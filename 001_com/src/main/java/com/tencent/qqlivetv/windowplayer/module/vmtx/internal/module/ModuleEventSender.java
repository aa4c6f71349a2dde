/*
 * Routes intent events to the module registered for each event's receiver class, and forwards
 * state events to the player's state dispatcher. The receiver lookup goes through the player's
 * module manager with subclass matching. Found modules are remembered in a per-player map until
 * clearModuleCache is called. Every intent delivery passes through the interceptor manager, which
 * either lets the target receive the event or ends it with a logged error.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.IVMTXEventSender;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.VMTXPlayerShadow;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXStateEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor.IVMTXIntentInterceptorCallback;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import java.util.HashMap;

public class ModuleEventSender implements IVMTXEventSender {

    public final VMTXPlayerShadow player;

    /**
     * Only non-null lookups are stored. A missing module is looked up again on every post, while a
     * found one keeps being returned until the cache is cleared, even after the manager has
     * replaced it.
     */
    private final HashMap<Class<?>, VMTXBaseModule<?, ?, ?>> modulesByClass;

    public ModuleEventSender(VMTXPlayerShadow player) {
        this.player = player;
        this.modulesByClass = new HashMap<>();
    }

    private <T extends IVMTXIntentEvent> void dispatchEvent(T event, VMTXBaseModule<?, ?, ?> from,
            VMTXBaseModule<?, ?, ?> to) {
        // Interceptors are given the originating module: postEvent passes null, and resumeEvent
        // passes the module that resumes the event.
        player.getInterceptorManager().intercept(from, event, new IVMTXIntentInterceptorCallback() {
            @Override
            public void onContinue() {
                to.receiveIntentEvent(event);
            }

            @Override
            public void onInterrupt(Throwable throwable) {
                PlayerLog.errorWithCauseInContext("VMTXEventSender",
                        "VMTXEventSender Post Event[" + event + "] failed, termination by interceptor", throwable,
                        player);
            }
        });
    }

    /**
     * 清理模块缓存
     */
    public synchronized void clearModuleCache() {
        modulesByClass.clear();
    }

    /**
     * 查找模块
     *
     * @param clazz 模块类型
     * @return 模块实例
     */
    protected synchronized VMTXBaseModule<?, ?, ?> findCachedModule(Class<?> clazz) {
        VMTXBaseModule cache = modulesByClass.get(clazz);
        if (cache == null) {
            VMTXBaseModule module = player.getModuleManager().findModule(clazz, true);
            if (module != null) {
                modulesByClass.put(clazz, module);
            }
            cache = module;
        }
        return cache;
    }

    @Override
    public synchronized <T extends IVMTXIntentEvent> boolean postEvent(T event) {
        Class<?> clazz = event.getReceiver();
        VMTXBaseModule module = findCachedModule(clazz);
        if (module != null) {
            dispatchEvent(event, null, module);
        }
        return module != null;
    }

    @Override
    public <T extends IVMTXIntentEvent> boolean resumeEvent(VMTXBaseModule<?, ?, ?> from, T event) {
        Class<?> clazz = event.getReceiver();
        VMTXBaseModule module = findCachedModule(clazz);
        if (module != null) {
            dispatchEvent(event, from, module);
        }
        return module != null;
    }

    @Override
    public boolean postEvent(VMTXBaseModule<?, ?, ?> sender, IVMTXStateEvent event) {
        // A state event is accepted only from a module that is an instance of the event's declared
        // sender class; any other event is dropped and false is returned.
        boolean ok = event.getSender().isInstance(sender);
        if (ok) {
            player.getStateDispatcher().post(event);
        }
        return ok;
    }

}
