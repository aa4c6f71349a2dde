/*
 * Holds the state and collaborators of one player and implements the player, module and receiver
 * context interfaces mostly by delegating to them: module manager, info center, interceptor
 * manager, event sender, layout manager and scheduler. The constructor wires two event buses: the
 * state stream's subscriber binds to mainSubscriptions and its emitter forwards into eventSubject,
 * while the background stream's subscriber binds to asyncSubscriptions. installPlayer binds those
 * subscriptions and eventSubject to the config's event receiver, or tears them down when it has
 * none. Most mutating calls first assert the main thread unless thread checks are skipped, and
 * release tears down the collaborators and drops config-supplied objects.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXStateEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ModuleInfoObservableWrapper;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableField2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.VMTXModuleInfoCenter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.WeakObserverHolder;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor.IVMTXIntentInterceptor;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor.IVMTXInterceptorPriorityConfigFactory;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXModuleManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleEventSender;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Function;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Observer;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXLayoutManager;

import app.keys.EventBus2;
import app.keys.MediaEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicInteger;

import app.syvinor.events.BufferedEventDelivery;
import app.syvinor.events.BusDelivery;
import app.syvinor.events.BusSubscriber;
import app.syvinor.events.LegacyEventBus;
import app.syvinor.events.ModuleEventBus;

import interceptor.InterceptorManager;

import vmtx.registry.VMTXConfig;

import player.PageDetachEvent;
import app.netinfo.PlayerInfo2;

import vmtx.sched.policy.Scheduler;

public class VMTXPlayerShadow implements IVMTXPlayerContext, IVMTXModuleContext, IVMTXReceiverContext {


    /**
     * Values of attachState: isAttachedToPage and isAttachingToPage compare against ATTACHED and
     * ATTACHING, and detachFromPage resets the state to NOT_ATTACHED.
     */
    @IntDef({PageAttachState.NOT_ATTACHED, PageAttachState.ATTACHING, PageAttachState.ATTACHED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageAttachState {
        int NOT_ATTACHED = -1;
        int ATTACHING = 0;
        int ATTACHED = 1;
    }



    /**
     * Declared volatile so that reads from any thread see the most recent write.
     */
    @PageAttachState
    private volatile int attachState = PageAttachState.NOT_ATTACHED;

    /**
     * Bound to the state stream's subscriber in the constructor and to the event receiver in
     * installPlayer; the background stream uses asyncSubscriptions, which is constructed with the
     * true flag.
     */
    private final BusSubscriber mainSubscriptions = new BusSubscriber();
    private final BusSubscriber asyncSubscriptions = new BusSubscriber(true);

    /**
     * When true, assertMainThread returns at once, and postEvent and resumeEvent pass the flag to
     * the event's own thread check.
     */
    private volatile boolean skipThreadCheck;
    private IVMTXInterceptorPriorityConfigFactory interceptorConfigFactory = null;
    private VMTXDataSourceProvider dataSourceProvider = null;

    private IVMTXExternalComponentProvider externalComponentProvider = null;

    /**
     * Gives each instance a unique name: the first player is VMTXPlayer@1 and the second
     * VMTXPlayer@2. The static sequence is declared below, but static fields are initialized when
     * the class loads, before any instance initializer runs.
     */
    private final String playerName = "VMTXPlayer@" + playerIdSequence.getAndIncrement();

    private static final AtomicInteger playerIdSequence = new AtomicInteger(1);

    /**
     * Receives what the state stream emits (wired in the constructor) and hands it to the
     * receiver's BusDelivery once installPlayer calls emitTo; it is stopped when a config arrives
     * without a receiver.
     */
    private final BufferedEventDelivery<MediaEvent> eventSubject = new BufferedEventDelivery<>();
    private final LegacyEventBus stateStream = new LegacyEventBus();
    private final LegacyEventBus backgroundStream;
    private final ModuleEventBus stateDispatcher;
    private final VMTXModuleInfoCenter moduleInfoCenter;
    private final InterceptorManager interceptorManager;
    public final IVMTXModuleManager moduleManager;
    private final VMTXLayoutManager layoutManager;
    private final ModuleEventSender eventDispatcher;
    private final Scheduler scheduler;

    /**
     * 主线程检查
     */
    public final void checkMainThread() {
        // Passes a null message to the assertion.
        assertMainThread(null);
    }

    @Override
    public <T extends IVMTXIntentEvent> void addInterceptor(VMTXBaseModule<?, ?, ?> module, Class<T> interceptEvent, IVMTXIntentInterceptor<T> interceptor) {
        checkMainThread();
        interceptorManager.addInterceptor(module, interceptEvent, interceptor);
    }

    @Override
    public final void assertMainThread(String msg) {
        if (skipThreadCheck) return;
        PlayerAssertLog.assertMainThread(msg);
    }

    /**
     * 从页面分离
     */
    public void detachFromPage(boolean fromUser) {
        checkMainThread();
        // Returns early when already detached, so release after an explicit detach posts nothing
        // and does not notify modules twice. An ATTACHING state still goes through the full
        // detach.
        if (attachState == PageAttachState.NOT_ATTACHED) {
            return;
        }
        // Only a user-initiated detach posts PageDetachEvent, and it is posted before modules are
        // told, so handlers run while the state is not yet NOT_ATTACHED.
        if (fromUser) {
            postEvent(new PageDetachEvent());
        }
        moduleManager.onDetachedFromPage();
        attachState = PageAttachState.NOT_ATTACHED;
    }

    /**
     * 查找模块对应的DataSource对象
     */
    public final IVMTXDataSource findDataSource(VMTXBaseModule requester, @Nullable Class<? extends IVMTXDataSource> dataSourceType) {
        // Returns null when no provider is set, for example before setDataSourceProvider or after
        // release.
        if (dataSourceProvider == null) return null;
        IVMTXDataSource dataSource = dataSourceProvider.getDataSource(dataSourceType);
        // A missing data source is logged only when a specific type was requested and the init
        // config is enabled. A null type simply returns whatever the provider gives.
        if (dataSource == null && dataSourceType != null && VMTXPlayerInitConfig.isEnabled()) {
            PlayerLog.error("VMTXPlayerShadow", "严重警告：DataSource对象<" + dataSourceProvider + "> 未适配模块<" + requester.getClass() + ">! 框架只检索第一级接口，请确保该模块的DataSource接口有被显式继承。");
        }
        return dataSource;
    }

    public LegacyEventBus getStateStream() {
        return stateStream;
    }

    public InterceptorManager getInterceptorManager() {
        return interceptorManager;
    }

    public VMTXModuleInfoCenter getModuleInfoCenter() {
        return moduleInfoCenter;
    }

    public IVMTXModuleManager getModuleManager() {
        return moduleManager;
    }

    @Override
    public <T> T getExternalComponent(Class<T> extType) {
        // Returns null until installPlayer has stored a provider, and again after release.
        return externalComponentProvider == null ? null : externalComponentProvider.getExternalComponent(extType);
    }

    @Override
    public VMTXLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * 提供方法供其他模块调用
     */
    @Override
    @Nullable
    public <T extends ModuleInfo, R> R getModuleData(@NonNull Class<T> clz, @NonNull Function<T, R> dataField) {
        return moduleInfoCenter.getModuleData(clz, dataField);
    }

    @Nullable
    @Override
    public <T extends ModuleInfo> T getModuleInfo(@NonNull Class<T> clz) {
        return moduleInfoCenter.getModuleInfo(clz);
    }

    @Override
    public PlayerInfo2 getPlayerInfo() {
        return moduleManager.getPlayerInfo();
    }

    @Override
    public String getPlayerName() {
        return playerName;
    }

    public IVMTXInterceptorPriorityConfigFactory getInterceptorConfigFactory() {
        return interceptorConfigFactory;
    }

    public LegacyEventBus getBackgroundStream() {
        return backgroundStream;
    }

    @Override
    public boolean isAttachedToPage() {
        return attachState == PageAttachState.ATTACHED;
    }

    @Override
    public boolean isAttachingToPage() {
        return attachState == PageAttachState.ATTACHING;
    }

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }

    public ModuleEventBus getStateDispatcher() {
        return stateDispatcher;
    }

    public void installPlayer(VMTXConfig presenterProvider) {
        checkMainThread();
        @Nullable EventBus2 eventReceiver = presenterProvider.getPresenterProvider();
        // Without a receiver, the existing subscriptions are unsubscribed and forwarding is
        // stopped before modules are installed. With a receiver, binding happens only after module
        // installation and the sender cache clear, so events reach the receiver once the new
        // modules are in place.
        if (eventReceiver == null) {
            mainSubscriptions.doUnsubscribe();
            asyncSubscriptions.doUnsubscribe();
            eventSubject.stop();
        }
        // Stored before moduleManager.installPlayer so that code running during installation can
        // read them through this context's getters.
        interceptorConfigFactory = presenterProvider.getInterceptorPriorityConfigFactory();
        externalComponentProvider = presenterProvider.getExternalComponentProvider();

        moduleManager.installPlayer(presenterProvider);
        // 清除事件发送器的模块缓存
        eventDispatcher.clearModuleCache();

        if (eventReceiver != null) {
            mainSubscriptions.subscribeOn(eventReceiver);
            asyncSubscriptions.subscribeOn(eventReceiver);
            eventSubject.emitTo(new BusDelivery(eventReceiver));
        }
    }

    @Override
    public void launchModule(VMTXModuleReceiver<?> module) {
        moduleManager.launchModule(module);
    }

    public boolean isThreadCheckSkipped() {
        return skipThreadCheck;
    }

    public void release() {
        checkMainThread();

        // Passes false, so no PageDetachEvent is posted, and nothing happens if the player is
        // already detached.
        detachFromPage(false);

        moduleInfoCenter.clearAll();
        interceptorManager.clear();
        eventDispatcher.clearModuleCache();

        moduleManager.release();

        layoutManager.release();
        scheduler.stop();

        // Dropping these makes getInterceptorConfigFactory and getExternalComponent return null
        // until installPlayer runs again.
        interceptorConfigFactory = null;
        externalComponentProvider = null;

        // The provider is reset before it is dropped, and findDataSource returns null afterwards.
        if (dataSourceProvider != null) {
            dataSourceProvider.reset();
            dataSourceProvider = null;
        }
    }

    public void setDataSourceProvider(VMTXDataSourceProvider dataSourceProvider) {
        checkMainThread();

        // Passing the current provider again only refreshes module data sources and keeps its
        // existing callback. Passing null resets the old provider and still refreshes modules,
        // which then see no provider.
        if (dataSourceProvider == this.dataSourceProvider) {
            moduleManager.updateModuleDataSources();
            return;
        }

        // The outgoing provider is reset before the new one replaces it.
        if (this.dataSourceProvider != null) this.dataSourceProvider.reset();

        this.dataSourceProvider = dataSourceProvider;

        if (this.dataSourceProvider != null) {
            // The callback forwards provider-side changes to the module manager.
            // onModuleDataSourceChanged returns whatever class the module manager reports for that
            // module.
            this.dataSourceProvider.setCallBack(new VMTXDataSourceProvider.OnDataSourceChangeCallBack() {
                @Override
                public void onDataSourceChanged(Class<? extends IVMTXDataSource> dsClazz, IVMTXDataSource newDataSource) {
                    moduleManager.onDataSourceChanged(dsClazz, newDataSource);
                }

                @Override
                public Class<? extends IVMTXDataSource> onModuleDataSourceChanged(Class<? extends VMTXBaseModule<?, ?, ?>> moduleClass, IVMTXDataSource newDataSource) {
                    return moduleManager.onModuleDataSourceChanged(moduleClass, newDataSource);
                }
            });
        }
        // Runs for a new provider and for null alike, so modules are re-bound right after the
        // swap.
        moduleManager.updateModuleDataSources();
    }

    @Override
    public <T extends ModuleInfo> ModuleInfoObservableWrapper<T> observable(Object host, @NonNull Class<T> clz) {
        return moduleInfoCenter.observable(host, clz);
    }

    @Override
    public <T extends ModuleInfo, R extends ObservableField2<D>, D> WeakObserverHolder<T> observe(Object host, @NonNull Class<T> clz, boolean skipInited, @NonNull Function<T, R> dataField, @NonNull ObservableDataObserver<D> observer) {
        return moduleInfoCenter.observe(host, clz, skipInited, dataField, observer);
    }

    @Override
    public <T extends IVMTXIntentEvent> boolean postEvent(T event) {
        // If the event's own thread check returns true, the event is not dispatched and false is
        // returned. The same rule applies in resumeEvent and in the state-event postEvent.
        if (event.assertMainThread(skipThreadCheck)) return false;
        return eventDispatcher.postEvent(event);
    }

    @Override
    public <T extends IVMTXIntentEvent> void removeInterceptor(Class<T> eventClz, IVMTXIntentInterceptor<T> interceptor) {
        checkMainThread();
        interceptorManager.removeInterceptor(eventClz, interceptor);
    }

    @Override
    public void removeObservers(Object observerOwner) {
        moduleInfoCenter.removeObservers(observerOwner);
    }

    @Override
    public <T extends IVMTXIntentEvent> boolean resumeEvent(VMTXBaseModule<?, ?, ?> interceptorModule, T event) {
        if (event.assertMainThread(skipThreadCheck)) return false;
        return eventDispatcher.resumeEvent(interceptorModule, event);
    }

    @Override
    public <T extends ModuleInfo> WeakObserverHolder<T> observe(Object observerOwner, @NonNull Class<T> clz, @NonNull Observer<T> observer) {
        return moduleInfoCenter.observe(observerOwner, clz, observer);
    }

    @Override
    public boolean postEvent(VMTXBaseModule<?, ?, ?> interceptorModule, IVMTXStateEvent event) {
        if (event.assertMainThread(skipThreadCheck)) return false;
        return eventDispatcher.postEvent(interceptorModule, event);
    }

    VMTXPlayerShadow() {
        // stateStream is a field initializer, so it already exists here. Its subscriber binds to
        // mainSubscriptions before anything else is built.
        stateStream.getSubscriber().subscribeOn(mainSubscriptions);
        // 后台事件流
        backgroundStream = new LegacyEventBus();
        backgroundStream.getSubscriber().subscribeOn(asyncSubscriptions);
        // 状态流发出的事件交给eventSubject转发
        stateStream.getEmitter().emitTo(eventSubject);
        // ModuleEventBus wraps stateStream, which must already be wired to eventSubject at this
        // point.
        stateDispatcher = new ModuleEventBus(stateStream);
        moduleInfoCenter = new VMTXModuleInfoCenter();
        // Collaborators receive this before construction finishes, so a constructor must not read
        // fields assigned after it; for example, moduleManager is still null while
        // InterceptorManager is being built.
        interceptorManager = new InterceptorManager(this);
        moduleManager = new ModuleManager(this);
        layoutManager = new VMTXLayoutManager(this);
        eventDispatcher = new ModuleEventSender(this);
        scheduler = new Scheduler();
    }
}
