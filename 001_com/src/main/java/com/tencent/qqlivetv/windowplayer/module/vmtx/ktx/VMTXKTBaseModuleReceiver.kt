/*
 * Gives player module receivers a coroutine layer: module data, module events, legacy media events
 * and key presses are exposed as Flows. Each Flow is collected in a shared, lazily built scope on
 * the main dispatcher, and that scope is cancelled and dropped when the receiver stops. On start,
 * the receiver watches the subclass's started flag and launches the module the first time it turns
 * true. Attach and detach publish or clear the current module and run the subclass's attach
 * callback inside the scope.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.ktx

import android.view.KeyEvent
import com.lanvenex.utils.log.TVCommonLog
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventHandler
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXBaseEvent
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableField2
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.observable.Function
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper
import app.keys.KeyEventUtils2
import app.keys.MediaEvent
import app.config2.LiveDataProvider
import kotlin.Lazy
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * 此类由Module内部使用
 * 若需要某个Module的数据，则需给ModuleProvider定义相应的接口(@LiveDataProvider)，并使用observeInfo(value)
 * 若需要某个Module的事件，则需给定义相应的事件(IVMTXEvent)，并使用registerEvent(value)
 */
abstract class VMTXKTBaseModuleReceiver<T : VMTXBaseModule<*, *, *>>(val logTag: String) :
    VMTXModuleReceiver<T>() {

    /**
     * Created on first access of scope and set back to null in onReceiverStopped, so a restarted
     * receiver gets a fresh scope.
     */
    private var _scope: CoroutineScope? = null
    private var _compatHelper: VMTXPlayerCompatHelper? = null
    private var moduleState: MutableStateFlow<T?>? = null

    /**
     * Built from this receiver on first read and then cached for every later observeModel call.
     */
    val compatHelper: VMTXPlayerCompatHelper
        get() {
            return _compatHelper ?: VMTXPlayerCompatHelper.forModuleProvider(this).also {
                _compatHelper = it
            }
        }

    /**
     * SupervisorJob keeps one failed collector from cancelling the other coroutines in the scope;
     * Main.immediate runs the work inline when already on the main thread.
     */
    val scope: CoroutineScope
        get() = _scope
            ?: CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also { _scope = it }

    /**
     * Starts collecting the receiver Flow in scope under the given context and returns the same
     * Flow, so calls can be chained; collection stops when scope is cancelled.
     */
    fun <D> Flow<D>.launch(
        context: CoroutineContext = EmptyCoroutineContext,
        collector: FlowCollector<D>
    ): Flow<D> {
        scope.launch(context) {
            collect(collector)
        }
        if (context !is EmptyCoroutineContext)
            runBlocking {
            }
        return this
    }

    /**
     * onReceiverStarted reads the value of this Lazy, which creates the Flow at that point.
     */
    protected abstract fun startedFlag(): Lazy<Flow<Boolean>>

    /**
     * The coroutine belongs to scope, so stopping the receiver cancels a launch that has not
     * finished.
     */
    fun launchModuleByTrigger() {
        scope.launch {
            launchModule()
        }
    }

    /**
     * When enabled is false, the receiver Flow is returned unchanged with no logging stage.
     */
    fun <D : MediaEvent> Flow<D>.logLegacyEvent(enabled: Boolean = true): Flow<D> =
        if (enabled) onEach {
            TVCommonLog.i(logTag, "received player event ${it?.name}")
        } else {
            this
        }

    fun <D : IVMTXBaseEvent> Flow<D>.logVMTXEvent(enabled: Boolean = true): Flow<D> =
        if (enabled) onEach {
            TVCommonLog.i(logTag, "received tvm event $it")
        } else {
            this
        }

    private fun observeInfo(
        clazz: Class<out LiveDataProvider<Any>>,
        transform: Function1<Any?, Any?>
    ): Flow<Any?> = callbackFlow {
        // The observer is never removed; this flag only makes callbacks that arrive after the
        // collector has gone drop their values.
        var isOnActive = true
        /**
         * 内部自行维护协程，外部只需要持有Flow就行了
         */
        compatHelper.observeModel(clazz) {
            // Each value is sent from its own coroutine in scope, so the callback never suspends.
            if (isOnActive) scope.launch {
                send(transform(it))
            }
        }
        awaitClose {
            isOnActive = false
        }
    }

    /**
     * Emits every value passed to the model's observer, unchanged.
     */
    fun <T, M : LiveDataProvider<T>> observeInfo(clazz: Class<M>): Flow<T> =
        callbackFlow {
            var isOnActive = true
            /**
             * 内部自行维护协程，外部只需要持有Flow就行了
             */
            compatHelper.observeModel(clazz) {
                if (isOnActive) scope.launch {
                    send(it)
                }
            }
            awaitClose {
                isOnActive = false
            }
        }

    /**
     * Emits the new value of the field that fieldFun selects on the module info; the old value is
     * ignored.
     */
    fun <T : ModuleInfo, R : ObservableField2<D>, D> observeInfo(
        clazz: Class<T>,
        fieldFun: Function<T, R>
    ): Flow<D> = callbackFlow {
        var isOnActive = true
        /**
         * 内部自行维护协程，外部只需要持有Flow就行了
         */
        observe(clazz, fieldFun, object : ObservableDataObserver<D> {
            // Stickiness is decided by AlwaysStickyFilter for this observer.
            override fun isSticky(): Boolean = AlwaysStickyFilter.accept(this)

            override fun onDataChanged(oldValue: D, newValue: D) {
                if (isOnActive) scope.launch {
                    send(newValue)
                }
            }
        })
        awaitClose {
            isOnActive = false
        }
    }

    /**
     * Same as the three-argument overload, but each new value is passed through transform before
     * it is emitted.
     */
    fun <T : ModuleInfo, R : ObservableField2<D>, D, K> observeInfo(
        clazz: Class<T>,
        fieldFun: Function<T, R>,
        transform: Function1<in D, out K>
    ): Flow<K> = callbackFlow {
        var isOnActive = true
        /**
         * 内部自行维护协程，外部只需要持有Flow就行了
         */
        observe(clazz, fieldFun, object : ObservableDataObserver<D> {
            override fun isSticky(): Boolean = AlwaysStickyFilter.accept(this)

            override fun onDataChanged(oldValue: D, newValue: D) {
                if (isOnActive) scope.launch {
                    send(transform(newValue))
                }
            }
        })
        awaitClose {
            isOnActive = false
        }
    }

    /**
     * 若需要接收某个Module事件，需自定义VMTX事件(Module自定义的以及Player自定义的)
     */
    fun <T : IVMTXBaseEvent> registerEvent(event: Class<T>): Flow<T> =
        callbackFlow {
            // Each event is forwarded from a new coroutine in scope rather than sent
            // synchronously.
            val handler: IEventHandler<T> =
                IEventHandler<T> { e ->
                    scope.launch {
                        send(e)
                    }
                }
            registerEventHandler(event, handler)
            // Unlike observeInfo, the handler is unregistered when collection ends, so no events
            // keep arriving.
            awaitClose {
                unregisterEventHandler(event, handler)
            }
        }

    /**
     * One handler is shared by all names, so events for every listed name come out merged in a
     * single Flow.
     */
    fun registerEvent(vararg eventNames: String): Flow<MediaEvent> = callbackFlow {
        val list = eventNames.asList()
        val handler: IEventHandler<MediaEvent> = IEventHandler<MediaEvent> { e ->
            scope.launch {
                send(e)
            }
        }
        registerLegacyHandlers(list, handler)
        awaitClose {
            unregisterLegacyHandlers(list, handler)
        }
    }

    fun registerEvent(eventName: String): Flow<MediaEvent> = callbackFlow {
        val handler: IEventHandler<MediaEvent> = IEventHandler<MediaEvent> { e ->
            scope.launch {
                send(e)
            }
        }
        registerLegacyHandler(eventName, handler)
        awaitClose {
            unregisterLegacyHandler(eventName, handler)
        }
    }

    /**
     * Key presses are delivered as legacy events under a name built from the key code and action.
     */
    private fun keyEventFlow(keyCode: Int, mode: Int): Flow<MediaEvent> {
        val eventName = KeyEventUtils2.buildKeyEventName(keyCode, mode)
        return registerEvent(eventName)
    }

    /**
     * Only the ACTION_UP event for the key is observed.
     */
    fun keyEvent(keyCode: Int): Flow<MediaEvent> = keyEventFlow(keyCode, KeyEvent.ACTION_UP)

    final override fun onPlayerAttachedHook() {
        super.onPlayerAttachedHook()
        // Publishes the attached module before the subclass callback runs.
        moduleState?.value = module
        // onPlayerAttached runs as a coroutine in scope, so it is skipped if the scope is
        // cancelled first.
        this.scope.launch {
            onPlayerAttached()
        }
    }

    override fun onPlayerDetachedHook() {
        super.onPlayerDetachedHook()
        // Clears the published module when the player detaches.
        moduleState?.value = null
    }

    open fun onPlayerAttached() {}

    /**
     * onEach runs before takeWhile, so the first true still triggers the launch, and then
     * collection ends. Example: false, false, true gives one launch, and later values are never
     * read.
     */
    final override fun onReceiverStarted() {
        super.onReceiverStarted()
        // started为true时启动Module，之后停止收集
        startedFlag().value?.let { flow ->
            flow.onEach { started ->
                if (started) {
                    launchModuleByTrigger()
                }
            }.takeWhile { started ->
                !started
            }.launchIn(scope)
        }
    }

    final override fun onReceiverStopped() {
        super.onReceiverStopped()
        // Cancelling the scope ends every collector started here; callbackFlows then run
        // awaitClose, which unregisters event handlers and disables observeInfo callbacks.
        _scope?.cancel()
        _scope = null
    }
}
