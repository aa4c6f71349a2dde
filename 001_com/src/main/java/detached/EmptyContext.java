/*
 * Serves as the module and receiver context after a player is detached, and its methods do no real
 * work. They return null, false, an empty holder or a no-op object, and getPlayerName returns a
 * fixed name. Most methods call assertAttached first. That check throws IllegalStateException when
 * VMTXPlayerInitConfig.isEnabled() is true; otherwise it logs an error and the call goes on to
 * return its default. The lookup methods observable, getPlayerName, getModuleData, getModuleInfo,
 * getLayoutManager, isAttachingToPage and getExternalComponent skip the check. One shared instance
 * is built lazily through a holder class.
 */
package detached;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.IVMTXModuleContext;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.IVMTXReceiverContext;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXStateEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ModuleInfoObservableWrapper;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableField2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.WeakObserverHolder;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor.IVMTXIntentInterceptor;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Function;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Observer;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.IVMTXScheduler;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.tasks.Task;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXLayoutManager;

import app.netinfo.PlayerInfo2;

public class EmptyContext implements IVMTXModuleContext, IVMTXReceiverContext {

    /**
     * The instance is created when InstanceHolder is first loaded, which happens on the first
     * getInstance call, and it is created only once.
     */
    public static EmptyContext getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final EmptyContext INSTANCE = new EmptyContext();
    }

    @Override
    public <T extends ModuleInfo> ModuleInfoObservableWrapper<T> observable(Object owner, Class<T> infoClass) {
        // The wrapper's observe ignores both the converter and the observer and returns itself, so
        // chained observe calls register nothing.
        return new ModuleInfoObservableWrapper<T>() {
            @Override
            public <R extends ObservableField2<D>, D> ModuleInfoObservableWrapper<T> observe(Function<T, R> convertor, ObservableDataObserver<D> observer) {
                return this;
            }
        };
    }

    @Override
    public String getPlayerName() {
        return "DetachedContext";
    }

    @Override
    public <T extends ModuleInfo, R> R getModuleData(Class<T> aClass, Function<T, R> convertor) {
        return null;
    }

    private void assertAttached() {
        // With init config enabled, a call on a detached context fails at once; otherwise the call
        // is only logged, and the caller receives the method's default value.
        if (VMTXPlayerInitConfig.isEnabled()) {
            throw new IllegalStateException("Invalid Call After Detached!!");
        }
        PlayerLog.error("DetachedContext", "Invalid Call After Detached!!");
    }

    @Override
    public <T extends ModuleInfo> T getModuleInfo(Class<T> infoClass) {
        return null;
    }

    @Override
    public <T extends IVMTXIntentEvent> boolean postEvent(T event) {
        assertAttached();
        // The event is dropped, and false tells the caller it was not posted.
        return false;
    }

    @Override
    public <T extends IVMTXIntentEvent> boolean resumeEvent(VMTXBaseModule<?, ?, ?> module, T event) {
        assertAttached();
        return false;
    }

    @Override
    public boolean postEvent(VMTXBaseModule<?, ?, ?> module, IVMTXStateEvent event) {
        assertAttached();
        return false;
    }

    @Override
    public <T extends ModuleInfo> WeakObserverHolder<T> observe(Object owner, Class<T> infoClass,
                                                                Observer<T> observer) {
        assertAttached();
        // Each call returns a new empty holder, and the observer is never registered.
        return new WeakObserverHolder<>();
    }

    @Override
    public <T extends ModuleInfo, R extends ObservableField2<D>, D> WeakObserverHolder<T> observe(Object owner, Class<T> infoClass,
                                                                boolean withInitialValue,
                                                                Function<T, R> convertor,
                                                                ObservableDataObserver<D> observer) {
        assertAttached();
        return new WeakObserverHolder<>();
    }

    @Override
    public <T extends IVMTXIntentEvent> void addInterceptor(VMTXBaseModule<?, ?, ?> module,
                                                            Class<T> eventClass,
                                                            IVMTXIntentInterceptor<T> interceptor) {
        assertAttached();
    }

    @Override
    public <T extends IVMTXIntentEvent> void removeInterceptor(Class<T> eventClass,
                                                               IVMTXIntentInterceptor<T> interceptor) {
        assertAttached();
    }

    @Override
    public void removeObservers(Object owner) {
        assertAttached();
    }

    @Override
    public void launchModule(VMTXModuleReceiver<?> receiver) {
        assertAttached();
    }

    @Override
    public VMTXLayoutManager getLayoutManager() {
        return null;
    }

    @Override
    public PlayerInfo2 getPlayerInfo() {
        assertAttached();
        // EmptyPlayerInfo.getInstance repeats the same check, so when the config is disabled this
        // call logs the error twice.
        return EmptyPlayerInfo.getInstance();
    }

    @Override
    public IVMTXScheduler getScheduler() {
        assertAttached();
        // A new scheduler is returned on each call, and its getTask and peekTask return null for
        // every task class, so callers must handle null.
        return new IVMTXScheduler() {
            @Override
            public <T extends Task> T getTask(Class<T> taskClass) {
                return null;
            }

            @Override
            public <T extends Task> T peekTask(Class<T> taskClass) {
                return null;
            }
        };
    }

    @Override
    public void assertMainThread(String errorMsg) {
        assertAttached();
    }

    @Override
    public boolean isAttachedToPage() {
        assertAttached();
        // Reports not attached after the check; isAttachingToPage below returns false without
        // running it.
        return false;
    }

    @Override
    public boolean isAttachingToPage() {
        return false;
    }

    @Override
    public <T> T getExternalComponent(Class<T> clazz) {
        return null;
    }
}
