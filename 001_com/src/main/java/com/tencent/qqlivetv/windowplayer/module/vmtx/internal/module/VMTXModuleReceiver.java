/*
 * Base for the receiver half of a module: it owns the event buses through which handlers are
 * registered, observes ModuleInfo data through its receiver context, and tracks started,
 * page-attached and player-attached flags. A receiver is given a context with setReceiverContext,
 * started with onReceiverStart, attached to page and player, detached, and stopped with
 * onReceiverStop; assertions log when that order is broken but do not stop the call. Buses are
 * created lazily on first register or unregister, and each is hooked to a ReplaceableSubscriber or
 * emitter as it is created. The paired module binds itself through setModule.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

import android.annotation.SuppressLint;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.IVMTXReceiverContext;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventDelivery;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventEmitter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventHandler;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.ILegacyEventRegistry;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IModuleEventRegistry;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXBaseEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXStateEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.IVMTXObserverOwner;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ModuleInfoObservableWrapper;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableField2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.WeakObserverHolder;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Function;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import collection.ListenerMap;
import detached.EmptyContext;
import app.syvinor.events.BufferedEventDelivery;
import app.syvinor.events.IntentEventBus;
import app.syvinor.events.LegacyEventBus;
import app.syvinor.events.ModuleEventBus;
import app.syvinor.events.ReplaceableSubscriber;
import app.keys.MediaEvent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 抽象的 VMTXModuleReceiver实现
 */
@SuppressLint("RestrictedApi")
public abstract class VMTXModuleReceiver<Module extends VMTXBaseModule> implements IVMTXObserverOwner {
    /**
     * Uses the EmptyContext singleton as the "no context" marker; the lifecycle assertions compare
     * against it by identity.
     */
    private IVMTXReceiverContext receiverContext = EmptyContext.getInstance();
    /**
     * Set by the module's setReceiver; launchModule checks it for null to decide whether a module
     * still has to be launched.
     */
    public Module module;
    private ListenerMap<ModuleLifecycleListener, Integer> lifecycleListeners;
    private volatile boolean attachedToPlayer = false;
    private volatile boolean attachedToPage = false;
    /**
     * True between onReceiverStart and onReceiverStop; it also gates data change callbacks through
     * canObserveDataChangedMessage.
     */
    private boolean started = false;

    protected VMTXModuleReceiver() {
    }

    public IVMTXReceiverContext getPlayerContext() {
        // Only logs when no context has been set; the EmptyContext is still returned.
        PlayerAssertLog.assertConditionOnly("mPlayerContext 为 null，不能注册观察", receiverContext != EmptyContext.getInstance());
        return receiverContext;
    }

    protected <T extends ModuleInfo, R> R getModuleData2(Class<T> clz, Function<T, R> function) {
        return getPlayerContext().getModuleData(clz, function);
    }

    protected <T extends ModuleInfo> ModuleInfoObservableWrapper<T> observeModuleInfo(Class<T> clz) {
        return getPlayerContext().observable(this, clz);
    }

    /**
     * Goes to receiverContext directly, skipping the assertion made by getPlayerContext.
     */
    public <T extends ModuleInfo, R extends ObservableField2<D>, D> WeakObserverHolder<T> observe(Class<T> clz, Function<T, R> function, ObservableDataObserver<D> observer) {
        return receiverContext.observe(this, clz, true, function, observer);
    }

    @Override
    public final boolean canObserveDataChangedMessage() {
        // 只有在Receiver是active状态的时候，才帮你处理回调
        return started;
    }

    /**
     * These subscribers let a source registry be attached and detached independently of the bus
     * that later plugs in through setSubscriber.
     */
    private final ReplaceableSubscriber<ILegacyEventRegistry> legacyRegistry = new ReplaceableSubscriber<>();  // 普通事件的subscribeable
    private final ReplaceableSubscriber<ILegacyEventRegistry> pageLegacyRegistry = new ReplaceableSubscriber<>();
    private final ReplaceableSubscriber<IModuleEventRegistry<IVMTXIntentEvent>> moduleEventRegistry = new ReplaceableSubscriber<>();
    /**
     * Legacy events from both intentBus and stateBus are emitted into this one delivery.
     */
    private final BufferedEventDelivery<MediaEvent> legacyEventEmitter = new BufferedEventDelivery<>();  // 普通事件的emitter
    /**
     * Passed to the IntentEventBus constructor and, through getIntentEventEmitter, emitted into
     * the module's bus by the module's subscribeEventBus.
     */
    private final BufferedEventDelivery<IVMTXIntentEvent> intentEventEmitter = new BufferedEventDelivery<>();  // 业务层事件的emitter
    private LegacyEventBus intentBus = null;  // 普通事件的的Bus
    private IntentEventBus intentEventBus = null;  // 业务层事件的Bus
    private LegacyEventBus stateBus = null;
    private ModuleEventBus stateEventBus = null; // 状态事件的的Bus

    final void onReceiverStart() {
        // Repeated starts are ignored, so the hook below runs once per start.
        if (started) {
            return;
        }
        PlayerAssertLog.assertConditionOnly("onReceiverStart must happen after init", receiverContext != EmptyContext.getInstance());
        PlayerAssertLog.assertConditionOnly("onReceiverStart must happen before onAttachedToPlayer", !attachedToPlayer);
        PlayerAssertLog.assertConditionOnly("onReceiverStart must happen before onAttachedToPage", !attachedToPage);
        // Clears handlers left on any buses from an earlier start before the receiver is flagged
        // as started.
        unregisterAll();
        started = true;
        onReceiverStarted();
    }

    final void onReceiverStop() {
        if (!started) {
            return;
        }
        PlayerAssertLog.assertConditionOnly("onReceiverStop must happen after onDetachedFromPlayer", !attachedToPlayer);
        PlayerAssertLog.assertConditionOnly("onReceiverStop must happen after onDetachedFromPage", !attachedToPage);
        unregisterAll();

        // removeObservers must run while the real context is still set; the next line swaps it for
        // EmptyContext.
        receiverContext.removeObservers(this);
        receiverContext = EmptyContext.getInstance();
        started = false;
        onReceiverStopped();
    }

    /**
     * Touches only buses already created; a bus that was never used stays null and is skipped.
     */
    private void unregisterAll() {
        if (intentEventBus != null) {
            intentEventBus.unregisterAll();
        }
        if (stateEventBus != null) {
            stateEventBus.unregisterAll();
        }
        if (intentBus != null) {
            intentBus.unregisterAll();
        }
        if (stateBus != null) {
            stateBus.unregisterAll();
        }
    }

    /**
     * The first registry feeds intentBus and the second feeds stateBus, once those buses exist and
     * have set themselves as subscribers.
     */
    protected void subscribeLegacyRegistries(ILegacyEventRegistry legacyRegistry, ILegacyEventRegistry pageLegacyRegistry) {
        this.legacyRegistry.subscribeOn(legacyRegistry);
        this.pageLegacyRegistry.subscribeOn(pageLegacyRegistry);
    }

    protected void unsubscribeLegacyRegistries() {
        this.legacyRegistry.doUnsubscribe();
        this.pageLegacyRegistry.doUnsubscribe();
    }

    /**
     * Created on first use; creation plugs its subscriber into legacyRegistry and sends its output
     * into legacyEventEmitter.
     */
    private LegacyEventBus getIntentBus() {
        if (intentBus == null) {
            intentBus = new LegacyEventBus();
            legacyRegistry.setSubscriber(intentBus.getSubscriber());
            intentBus.getEmitter().emitTo(legacyEventEmitter);
        }
        return intentBus;
    }

    /**
     * Built on intentEventEmitter and plugged into moduleEventRegistry, the registry that the
     * module subscribes on its own bus.
     */
    private IntentEventBus getIntentEventBus() {
        if (intentEventBus == null) {
            intentEventBus = new IntentEventBus(intentEventEmitter);
            moduleEventRegistry.setSubscriber(intentEventBus.getSubscriber());
        }
        return intentEventBus;
    }

    private LegacyEventBus getStateBus() {
        if (stateBus == null) {
            // The second legacy bus, constructed with true, is fed by pageLegacyRegistry and
            // shares legacyEventEmitter with intentBus.
            stateBus = new LegacyEventBus(true);
            pageLegacyRegistry.setSubscriber(stateBus.getSubscriber());
            stateBus.getEmitter().emitTo(legacyEventEmitter);
        }
        return stateBus;

    }

    private ModuleEventBus getStateEventBus() {
        if (stateEventBus == null) {
            // Wraps intentBus, so registering the first state handler also creates intentBus and
            // links legacyRegistry.
            stateEventBus = new ModuleEventBus(getIntentBus());
        }
        return stateEventBus;
    }

    public ReplaceableSubscriber<IModuleEventRegistry<IVMTXIntentEvent>> getModuleEventRegistry() {
        return moduleEventRegistry;
    }

    protected void onReceiverStarted() {
    }

    protected void onPageAttachedHook() {

    }

    protected void onPlayerAttachedHook() {

    }

    protected void onReceiverStopped() {
    }

    protected void onPlayerDetachedHook() {

    }

    protected void onPageDetachedHook() {

    }

    /**
     * 注销事件监听
     *
     * @param eventClass   订阅的事件
     * @param eventHandler 订阅事件的响应函数
     */
    public <T extends IVMTXBaseEvent> void unregisterEventHandler(Class<T> eventClass, IEventHandler<T> eventHandler) {
        // The two checks are separate, so an event class implementing both interfaces is removed
        // from both buses, and a class implementing neither matches none.
        if (IVMTXIntentEvent.class.isAssignableFrom(eventClass)) {
            getIntentEventBus().unregister((Class) eventClass, (IEventHandler) eventHandler);
        }
        if (IVMTXStateEvent.class.isAssignableFrom(eventClass)) {
            getStateEventBus().unregister((Class) eventClass, (IEventHandler) eventHandler);
        }
    }

    /**
     * 注销事件监听
     *
     * @param eventClass   订阅的事件
     * @param eventHandler 订阅事件的响应函数
     */
    public void unregisterLegacyHandler(String eventClass, IEventHandler<MediaEvent> eventHandler) {
        // Removes from both legacy buses even though registerLegacyHandler only adds to intentBus;
        // either getter creates its bus if it does not exist yet.
        getIntentBus().unregister(eventClass, eventHandler);
        getStateBus().unregister(eventClass, eventHandler);
    }

    /**
     * 注销事件监听
     *
     * @param eventClasses 订阅的事件集合
     * @param eventHandler 订阅事件的响应函数
     */
    public void unregisterLegacyHandlers(List<String> eventClasses, IEventHandler<MediaEvent> eventHandler) {
        getIntentBus().unregister(eventClasses, eventHandler);
        getStateBus().unregister(eventClasses, eventHandler);
    }

    /**
     * 注册事件监听
     *
     * @param eventClass   订阅的事件
     * @param eventHandler 订阅事件的响应函数
     */
    public <T extends IVMTXBaseEvent> void registerEventHandler(Class<T> eventClass, IEventHandler<T> eventHandler) {
        // A class implementing both interfaces is registered on both buses; one implementing
        // neither is silently ignored.
        if (IVMTXIntentEvent.class.isAssignableFrom(eventClass)) {
            getIntentEventBus().register((Class) eventClass, (IEventHandler) eventHandler);
        }
        if (IVMTXStateEvent.class.isAssignableFrom(eventClass)) {
            getStateEventBus().register((Class) eventClass, (IEventHandler) eventHandler);
        }
    }

    /**
     * 注册事件监听
     *
     * @param eventClass   订阅的事件
     * @param eventHandler 订阅事件的响应函数
     */
    public void registerLegacyHandler(String eventClass, IEventHandler<MediaEvent> eventHandler) {
        // Only intentBus gets the handler; this class has no path that registers on stateBus.
        getIntentBus().register(eventClass, eventHandler);
    }

    /**
     * 注册事件监听
     *
     * @param eventClasses 订阅的事件集合
     * @param eventHandler 订阅事件的响应函数
     */
    public void registerLegacyHandlers(List<String> eventClasses, IEventHandler<MediaEvent> eventHandler) {
        getIntentBus().register(eventClasses, eventHandler);
    }


    /**
     * Called from VMTXBaseModule.setReceiver to set the back reference.
     */
    final void setModule(Module module) {
        this.module = module;
    }

    final void onAttachedToPage() {
        PlayerAssertLog.assertConditionOnly("onAttachedToPage must happen after onReceiverStart", started);
        // The hook runs before the flag is set, so attachedToPage reads false inside
        // onPageAttachedHook.
        onPageAttachedHook();
        attachedToPage = true;
    }

    final void onAttachedToPlayer2() {
        PlayerAssertLog.assertConditionOnly("onAttachedToPlayer must happen after onReceiverStart", started);
        onPlayerAttachedHook();
        // Listeners are visited with iteratorWithAdditions, and the flag is set only after all of
        // them have been called.
        if (lifecycleListeners != null) {
            Iterator<Map.Entry<ModuleLifecycleListener, Integer>> it = lifecycleListeners.iteratorWithAdditions();
            Map.Entry<ModuleLifecycleListener, Integer> next;
            while (it.hasNext()) {
                next = it.next();
                next.getKey().onAttachedToPlayer();
            }
        }
        attachedToPlayer = true;
    }

    final void onDetachedFromPage() {
        // Guards against a detach with no matching attach; the log call goes through
        // getPlayerContext, which asserts when the context is already gone.
        if (!attachedToPage) {
            PlayerLog.errorInContext("VMTXBaseModuleReceiver", getClass().getSimpleName() + ".detachFromPage, but not have attachToPage!!!", getPlayerContext());
            return;
        }
        PlayerAssertLog.assertConditionOnly("onDetachedFromPage must happen after onReceiverStart", started);
        // The flag is cleared before the hook, mirroring attach, where it is set after.
        attachedToPage = false;
        onPageDetachedHook();
    }

    final void onDetachedFromPlayer2() {
        if (!attachedToPlayer) {
            PlayerLog.errorInContext("VMTXBaseModuleReceiver", getClass().getSimpleName() + ".detachedFromPlayer, but not have attachToPlayer!!!", getPlayerContext());
            return;
        }
        PlayerAssertLog.assertConditionOnly("onDetachedFromPlayer must happen after onReceiverStart", started);
        // Cleared first, then the listeners and finally the hook run: the reverse of
        // onAttachedToPlayer2.
        attachedToPlayer = false;
        if (lifecycleListeners != null) {
            Iterator<Map.Entry<ModuleLifecycleListener, Integer>> it = lifecycleListeners.iteratorWithAdditions();
            Map.Entry<ModuleLifecycleListener, Integer> entry;
            while (it.hasNext()) {
                entry = it.next();
                entry.getKey().onDetachedFromPlayer();
            }
        }
        onPlayerDetachedHook();
    }

    public IEventEmitter<IEventDelivery<IVMTXIntentEvent>> getIntentEventEmitter() {
        return intentEventEmitter;
    }

    public IEventEmitter<IEventDelivery<MediaEvent>> getLegacyEventEmitter() {
        return legacyEventEmitter;
    }

    /**
     * Must be set before onReceiverStart, which asserts on a missing context; onReceiverStop
     * resets it to EmptyContext.
     */
    protected final void setReceiverContext(IVMTXReceiverContext context) {
        this.receiverContext = context;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Returns true when the launch request was handed to the context, not when a module exists;
     * with a module already bound it does nothing and returns false. Before setReceiverContext,
     * the request goes to EmptyContext.
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean launchModule() {
        if (module == null) {
            receiverContext.launchModule(this);
            return true;
        }
        return false;
    }
}
