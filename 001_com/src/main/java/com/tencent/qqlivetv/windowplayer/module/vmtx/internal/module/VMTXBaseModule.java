/*
 * Base class for player modules: it holds a context, a data source, lazily created view models, a
 * paired receiver and a per-module intent event bus, and moves through an install state machine.
 * The expected lifecycle is attachContext, which marks the module initialized and creates the bus,
 * then willAttachToPlayer (state 0, receiver wired to the bus) and didAttachToPlayer (state 1).
 * After optional page attach and detach comes willDetachFromPlayer (state -1), then
 * didDetachFromPlayer, which returns to state -2 and drops the context and data source. Outgoing
 * events pass an optional interceptor and are allowed in states 1 and -1, while incoming ones are
 * allowed only in state 1.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.IVMTXModuleContext;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXStateEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.interceptor.IVMTXModuleEventInterceptor;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.ViewModelFactory;

import detached.EmptyContext;
import app.syvinor.events.IntentEventBus;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("rawtypes")
public abstract class VMTXBaseModule<DataSource extends IVMTXDataSource, Info extends ModuleInfo, ViewConfig extends VMTXViewClassResolver> {
    /**
     * Static and shared by every module instance, mapping each concrete module class to its
     * resolved data source type so that reflection runs once per class; IVMTXDataSource.class is
     * stored as the "not resolvable" marker.
     */
    private static final Map<Class<? extends VMTXBaseModule>, Class<? extends IVMTXDataSource>> dataSourceTypeCache = new HashMap<>();
    /**
     * Starts as the EmptyContext singleton and is reset to it on detach, so it is not null unless
     * attachContext is given null.
     */
    protected volatile IVMTXModuleContext context;
    protected DataSource dataSource;
    private Map<Class<? extends VMTXBaseViewModel>, VMTXBaseViewModel> viewModels;
    private VMTXModuleReceiver receiver;
    private VMTXViewClassResolver viewConfig;
    /**
     * Install state, one of -2, 0, 1 or -1 as described on InstallState; it gates event posting
     * and receiving.
     */
    @InstallState
    private volatile int state;
    /**
     * Set by attachContext and cleared by didDetachFromPlayer; it is separate from state, which
     * only reaches 1 after didAttachToPlayer.
     */
    private boolean initialized;
    private volatile boolean attachedToPage;
    private IntentEventBus eventBus;
    protected int priority;
    private IVMTXModuleEventInterceptor eventInterceptor;
    /**
     * Arbitrary per-module objects; on didDetachFromPlayer every Closeable value is closed, with
     * access guarded by synchronizing on this map.
     */
    private final Map<String, Object> extras;

    /**
     * 由各个子类指定自己的复用规格
     *
     * @return 返回当前的复用规格
     */
    protected abstract VMTXModuleReuseLevel getReuseLevel();

    public abstract Info getInfo();

    // 安装状态：-2 未挂载，0 即将挂载到播放器，1 已挂载到播放器，-1 即将从播放器卸载
    @SuppressWarnings("unused")
    public @interface InstallState {
    }

    /**
     * Puts a new module in state -2 with an empty context, no data source, receiver, view config
     * or event bus, and priority 1.
     */
    public VMTXBaseModule() {
        this.context = EmptyContext.getInstance();
        this.viewModels = new ConcurrentHashMap<>();
        this.dataSource = null;
        this.receiver = null;
        this.viewConfig = null;
        this.eventBus = null;
        this.state = -2;
        this.attachedToPage = false;
        this.priority = 1;
        this.extras = new HashMap<>();
    }

    /**
     * 发事件给外部的eventBus，由外部响应
     *
     * @param event 需要发布的事件
     * @return 事件是否发布成功
     */
    public final <T extends IVMTXIntentEvent> boolean postIntentEvent(T event) {
        // Only states 1 (attached) and -1 (detaching) may post, so a module in state 0 is refused
        // even though willAttachToPlayer has already wired its receiver.
        if (state != 1 && state != -1) {  // 不是初始化状态
            PlayerLog.error("VMTXBaseModule", "Cannot post event, because module not init");
            return false;
        }
        // An interceptor returning true swallows the event, and the call reports false just as it
        // does for a refusal.
        if (eventInterceptor != null && eventInterceptor.interceptSendingIntentEvent(event)) {
            return false;
        }

        return context.postEvent(event);
    }

    public final boolean postStateEvent(IVMTXStateEvent event) {
        if (state != 1 && state != -1) {  // 不是初始化状态
            PlayerLog.error("VMTXBaseModule", "Cannot post event, because module not init");
            return false;
        }
        if (eventInterceptor != null && eventInterceptor.interceptSendingStateEvent(event)) {
            return false;
        }
        // Unlike intent events, state events are posted with this module passed as the sender.
        return context.postEvent(this, event);
    }

    public IVMTXModuleContext getContext() {
        return context;
    }

    /**
     * Walks up the superclass chain to find the first type argument given to VMTXBaseModule,
     * returning a Class, an unresolved type variable, or null. Example: for C extends B<MyDS> and
     * B<D> extends VMTXBaseModule<D, I, V>, the call on C recurses to B, which returns the
     * variable D; that is not a Class, so resolveTypeArgument maps D through C's declaration to
     * MyDS.
     */
    private Object resolveDataSourceType(Class<?> clz) {
        Class superclass = clz.getSuperclass();
        if (superclass == VMTXBaseModule.class) {
            Type genericSuperclass = clz.getGenericSuperclass();
            ParameterizedType parameterizedType = (ParameterizedType) genericSuperclass;
            return parameterizedType == null ? null : parameterizedType.getActualTypeArguments()[0];
        }
        // Reaching Object means the class does not descend from VMTXBaseModule, so there is
        // nothing to resolve.
        if (superclass == null || superclass == Object.class) {
            return null;
        }
        Object type = resolveDataSourceType(superclass);
        if (type == null) {
            return null;
        }
        // A concrete Class found higher up is already final and needs no mapping through this
        // level.
        if (type instanceof Class) {
            return type;
        }
        return resolveTypeArgument(clz, superclass, type);
    }

    /**
     * Finds the position of the type variable among the superclass's declared parameters, then
     * reads the argument that current passes at that position; the result may itself be another
     * type variable, which the next subclass's call maps again.
     */
    private Object resolveTypeArgument(Class<?> current, Class<?> superclass, Object type) {
        int i = 0;
        TypeVariable<? extends Class<?>>[] typeParameters = superclass.getTypeParameters();
        for (; i < typeParameters.length; i++) {
            if (typeParameters[i].getName().equals(((TypeVariable<?>) type).getName())) {
                break;
            }
        }
        Type genericSuperclass = current.getGenericSuperclass();
        if (genericSuperclass == null) {
            return null;
        }
        return ((ParameterizedType) genericSuperclass).getActualTypeArguments()[i];
    }

    /**
     * Returns the concrete data source class declared for this module's runtime class, or null
     * when none can be resolved or it is IVMTXDataSource itself; the first call per class resolves
     * and caches, and later calls only read the cache.
     */
    @SuppressWarnings("unchecked")
    protected Class<? extends DataSource> getDataSourceType() {
        Class<?> clz = (Class<?>) getClass();
        Class<? extends IVMTXDataSource> dataSourceType = dataSourceTypeCache.get(clz);
        if (dataSourceType == null) {
            Object o = resolveDataSourceType(clz);
            // Only a concrete Class counts; a leftover type variable, a null, or the bare
            // interface all fall back to the marker value.
            if (o instanceof Class<?> && o != IVMTXDataSource.class) {
                dataSourceType = (Class<? extends DataSource>) o;
            } else {
                dataSourceType = IVMTXDataSource.class;
            }
            dataSourceTypeCache.put(getClass(), dataSourceType);
            PlayerLog.debug("VMTXBaseModule", clz.getSimpleName() + ": detect DataSourceType = " + dataSourceType);
        }
        // The marker is translated to null here, so callers see null rather than the interface.
        if (dataSourceType == IVMTXDataSource.class) {
            return null;
        }
        return (Class<? extends DataSource>) dataSourceType;
    }

    protected void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    private void createEventBus() {
        eventBus = new IntentEventBus();
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final boolean isAttachedToPlayer() {
        return state == 1;
    }

    @InstallState
    public final int getState() {
        return state;
    }

    public VMTXModuleReceiver<?> getReceiver() {
        return receiver;
    }

    @SuppressWarnings("unchecked")
    protected final void setReceiver(VMTXModuleReceiver<? extends VMTXBaseModule<?, ?, ?>> receiver) {
        this.receiver = receiver;
        if (this.receiver != null) {
            ((VMTXModuleReceiver) receiver).setModule(this);
        }
    }

    public Class<? extends VMTXModuleReceiver> getReceiverClass() {
        return receiver == null ? null : receiver.getClass();
    }

    public VMTXViewClassResolver getViewConfig() {
        return viewConfig;
    }

    protected final Class<? extends VMTXViewClassResolver> getViewConfigClass() {
        return viewConfig == null ? null : viewConfig.getClass();
    }

    protected final void setViewConfig(ViewConfig viewConfig) {
        this.viewConfig = viewConfig;
    }

    @SuppressWarnings("unused")
    protected <T extends VMTXBaseViewModel> T getViewModel(Class<T> clz) {
        if (viewModels == null) {
            viewModels = new ConcurrentHashMap<>();
        }
        // View models are cached per class, so repeated calls with the same class return the same
        // instance.
        if (viewModels.containsKey(clz)) {
            //noinspection unchecked
            return (T) viewModels.get(clz);
        }
        // A creation failure is logged as an assertion and is not cached, so this call returns
        // null and the next call tries again.
        VMTXBaseViewModel viewModel = ViewModelFactory.create(clz, this);
        if (viewModel != null) {
            viewModels.put(clz, viewModel);
        } else {
            PlayerAssertLog.failAssertWithMessage("VMTXBaseModule", "getViewModel: failed to create viewModel<" + clz + ">");
        }
        //noinspection unchecked
        return (T) viewModel;
    }

    /**
     * 订阅事件
     */
    void subscribeEventBus() {
        // Logs an assertion when the bus is missing, that is when attachContext has not run, but
        // does not throw; the guard below then skips wiring.
        PlayerAssertLog.assertConditionOnly("intent event bus is null!", eventBus != null);
        if (receiver != null && eventBus != null) {
            // Connects the receiver's intent handler registry and its intent emitter to this
            // module's bus, which receiveIntentEvent posts into.
            receiver.getModuleEventRegistry().subscribeOn(eventBus);
            receiver.getIntentEventEmitter().emitTo(eventBus);
        }
    }

    /**
     * 取消订阅事件
     */
    void unsubscribeEventBus() {
        // Mirror of subscribeEventBus; it does not check the bus because it only detaches the
        // receiver's side.
        if (receiver != null) {
            receiver.getModuleEventRegistry().doUnsubscribe();
            receiver.getIntentEventEmitter().stop();
        }
    }

    protected void onAttachToPage() {

    }

    protected void onDetachFromPage() {

    }

    protected void onDidAttachToPlayer() {

    }

    protected void onDidDetachFromPlayer() {

    }

    protected final void receiveIntentEvent(IVMTXIntentEvent event) {
        // Incoming events are dropped unless the bus exists and state is exactly 1, so a module in
        // state 0 or -1 receives nothing, although in state -1 it may still post.
        if (eventBus == null || !isAttachedToPlayer()) {
            return;
        }
        boolean intercept = eventInterceptor != null && eventInterceptor.interceptReceivingIntentEvent(event);
        PlayerLog.debugInContext("VMTXBaseModule", getClass().getSimpleName() + ".receiverEvent: event=" + event.getClass().getSimpleName() + ", intercepted: " + intercept, context);
        if (intercept) {
            return;
        }
        eventBus.post(event);
    }

    /**
     * @param context 当前这个module的上下文
     */
    protected final void attachContext(IVMTXModuleContext context) {
        // Each call replaces the event bus with a new one, so it must come before
        // willAttachToPlayer wires the receiver to it.
        this.context = context;
        initialized = true;
        if (receiver == null) {
            setReceiver(null);
        }
        createEventBus();
    }

    /**
     * Runs the module's own hook before the receiver's, the reverse of the detach order.
     */
    final void attachToPage() {
        PlayerLog.debugInContext("VMTXBaseModule", getClass().getSimpleName() + ".attachToPage", context);
        onAttachToPage();
        if (receiver != null) {
            receiver.onAttachedToPage();
        }
        // The flag is set last, after both hooks have returned.
        attachedToPage = true;
    }

    final void didAttachToPlayer() {
        PlayerLog.debugInContext("VMTXBaseModule", getClass().getSimpleName() + ".didAttachToPlayer", context);
        // State becomes 1 before the hooks run, so code in onDidAttachToPlayer and in the
        // receiver's callback can already post and receive events.
        state = 1;
        onDidAttachToPlayer();
        if (receiver != null) {
            receiver.onAttachedToPlayer2();
        }
    }

    final void willAttachToPlayer() {
        PlayerLog.debugInContext("VMTXBaseModule", getClass().getSimpleName() + ".willAttachToPlayer", context);
        // A wiring failure is reported but does not stop the transition, so state still moves to
        // 0.
        try {
            subscribeEventBus();
        } catch (Exception e) {
            PlayerAssertLog.reportAssertFailure("VMTXBaseModule", getClass().getSimpleName() + ": mSelfEventBus.register error!", e, context);
        }
        state = 0;
    }

    final void detachFromPage() {
        // Ignores a detach without a prior attach, which keeps the receiver from seeing
        // onDetachedFromPage twice.
        if (!attachedToPage) {
            PlayerLog.errorInContext("VMTXBaseModule", getClass().getSimpleName() + ".detachFromPage, but not have attachToPage!!!", context);
            return;
        }
        // Cleared before the hooks, so a reentrant detach call made during them returns early.
        attachedToPage = false;
        PlayerLog.debugInContext("VMTXBaseModule", getClass().getSimpleName() + ".detachFromPage", context);
        // The receiver is notified before the module hook, unwinding attachToPage in reverse.
        if (receiver != null) {
            receiver.onDetachedFromPage();
        }
        onDetachFromPage();
    }

    final void didDetachFromPlayer() {
        PlayerLog.debugInContext("VMTXBaseModule", getClass().getSimpleName() + ".didDetachFromPlayer", context);
        if (receiver != null) {
            // The bus check only affects unsubscribing; the receiver's detach callback runs either
            // way.
            if (eventBus != null) {
                receiver.getModuleEventRegistry().doUnsubscribe();
                receiver.getIntentEventEmitter().stop();
            }
            receiver.onDetachedFromPlayer2();
        }
        onDidDetachFromPlayer();
        // Back to the unmounted state; with initialized false and the empty context, the module
        // needs attachContext again before it can be reinstalled. The eventBus field is kept and
        // is replaced by the next attachContext.
        state = -2;
        initialized = false;
        context = EmptyContext.getInstance();
        dataSource = null;
        // Every extra that implements Closeable is closed while the map lock is held.
        synchronized (extras) {
            Collection<Object> values = extras.values();
            for (Object extra : values) {
                closeResource(extra);
            }
        }
    }

    /**
     * Non-Closeable values are left untouched. After a successful close, the entry under
     * VMTXBaseModuleCoroutineScope_JOB_KEY is removed; an IOException from close is rethrown as a
     * RuntimeException, which ends the loop in didDetachFromPlayer.
     */
    private void closeResource(Object resource) {
        if (resource instanceof Closeable) {
            try {
                ((Closeable) resource).close();
                synchronized (extras) {
                    extras.remove("VMTXBaseModuleCoroutineScope_JOB_KEY");
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Moves to -1 first, which still permits posting but blocks receiving. It then detaches from
     * the page only if the context reports itself attached, so detachFromPage runs before
     * didDetachFromPlayer.
     */
    final void willDetachFromPlayer() {
        state = -1;
        PlayerLog.debugInContext("VMTXBaseModule", getClass().getSimpleName() + ".willDetachFromPlayer", context);
        if (context.isAttachedToPage()) {
            detachFromPage();
        }
    }
}
