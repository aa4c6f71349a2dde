/*
 * Keeps local handlers per event type through ModuleEventRegistry and mirrors those types onto an
 * outer module registry chosen with subscribeOn. One SubscriberHandler is registered upstream for
 * each local type, and the events it receives are passed to dispatch to reach the local handlers.
 * While subscribed, onTypeAdded and onTypeRemoved keep the upstream registrations in step with the
 * local types, and doUnsubscribe withdraws them all.
 */
package app.syvinor.events;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventHandler;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventSubscriber;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IModuleEventRegistry;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;

import java.lang.ref.WeakReference;
import java.util.List;

class IntentEventSubscriber extends ModuleEventRegistry<IVMTXIntentEvent> implements IEventSubscriber<IModuleEventRegistry<IVMTXIntentEvent>> {
    private IModuleEventRegistry<IVMTXIntentEvent> registry = null;
    private IEventHandler<IVMTXIntentEvent> handler = null;

    // 切换registry时把已注册的事件类型从旧的registry移到新的registry
    private void setRegistry(IModuleEventRegistry<IVMTXIntentEvent> registry) {
        // Passing the same registry again does nothing, so repeated subscribeOn calls do not
        // register twice.
        if (this.registry == registry) return;
        List<Class<? extends IVMTXIntentEvent>> types = this.getRegisteredTypes();
        if (this.registry != null && handler != null) {
            for (Class<? extends IVMTXIntentEvent> type : types) {
                this.registry.unregister(type, (IEventHandler) handler);
            }
        }
        // A fresh handler for each registry means that events arriving through any older handler
        // fail the identity check in onEventFromHandler.
        handler = null;
        this.registry = registry;
        if (registry != null) {
            handler = new SubscriberHandler(this);
            for (Class<? extends IVMTXIntentEvent> type : types) {
                this.registry.register(type, (IEventHandler) handler);
            }
        }
    }

    @Override
    public void subscribeOn(IModuleEventRegistry<IVMTXIntentEvent> registry) {
        setRegistry(registry);
    }

    @Override
    public void doUnsubscribe() {
        setRegistry(null);
    }

    public void onEventFromHandler(SubscriberHandler handler, IVMTXIntentEvent event) {
        // Events from any handler other than the current one are ignored.
        if (handler != this.handler) return;
        dispatch(event);
    }

    @Override
    protected <T extends IVMTXIntentEvent> void onTypeAdded(Class<T> type) {
        IModuleEventRegistry<IVMTXIntentEvent> registry = this.registry;
        IEventHandler<IVMTXIntentEvent> handler = this.handler;
        if (registry != null && handler != null) registry.register(type, (IEventHandler) handler);
    }

    @Override
    protected <T extends IVMTXIntentEvent> void onTypeRemoved(Class<T> type) {
        IModuleEventRegistry<IVMTXIntentEvent> registry = this.registry;
        IEventHandler<IVMTXIntentEvent> handler = this.handler;
        if (registry != null && handler != null) registry.unregister(type, (IEventHandler) handler);
    }

    private static class SubscriberHandler implements IEventHandler<IVMTXIntentEvent> {
        /**
         * Held weakly, so an upstream registry holding this handler does not keep the subscriber
         * reachable.
         */
        private final WeakReference<IntentEventSubscriber> subscriberRef;

        @Override
        public void onEvent(IVMTXIntentEvent event) {
            IntentEventSubscriber subscriber = subscriberRef.get();
            if (subscriber != null) subscriber.onEventFromHandler(this, event);
        }

        private SubscriberHandler(IntentEventSubscriber subscriber) {
            subscriberRef = new WeakReference<>(subscriber);
        }
    }
}
