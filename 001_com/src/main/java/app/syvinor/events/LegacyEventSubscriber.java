/*
 * Binds the event names kept by EventRegistryBase to an ILegacyEventRegistry and routes the events
 * that registry delivers back to dispatchEvent. subscribeOn swaps registries through setRegistry,
 * which unregisters all names from the old registry and registers them on the new one with a fresh
 * LegacyHandler. While a registry is attached, single and bulk name changes are mirrored onto it.
 * LegacyHandler keeps only a weak reference to this subscriber, and dispatch drops events from any
 * handler that is no longer current.
 */
package app.syvinor.events;

import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventHandler;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventSubscriber;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.ILegacyEventRegistry;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 将事件名绑定到传统事件处理模块上的回调类
 *
 */
class LegacyEventSubscriber extends EventRegistryBase implements IEventSubscriber<ILegacyEventRegistry> {
    private ILegacyEventRegistry registry = null;
    private IEventHandler<MediaEvent> handler = null;

    private void setRegistry(ILegacyEventRegistry newRegistry) {
        if (registry == newRegistry) {
            return;
        }
        // The names are read once before the swap, so the same list is removed from the old
        // registry and added to the new one.
        List<String> eventNames = getRegisteredEventNames();
        ILegacyEventRegistry oldRegistry = registry;
        if (oldRegistry != null) {
            if (handler != null) {
                oldRegistry.unregister(eventNames, handler);
            }
        }
        handler = null;
        registry = newRegistry;
        if (newRegistry != null) {
            handler = new LegacyHandler(this);
            newRegistry.register(eventNames, handler);
        }
    }

    @Override
    public void doUnsubscribe() {
        setRegistry(null);
    }

    @Override
    protected void onEventNameRegistered(String eventName) {
        if (registry != null && handler != null) {
            registry.register(eventName, handler);
        }
    }

    @Override
    protected void onEventNamesRegistered(List<String> eventNames) {
        if (registry != null && handler != null) {
            registry.register(eventNames, handler);
        }
    }

    @Override
    protected void onEventNameUnregistered(String eventName) {
        if (registry != null && handler != null) {
            if (hasHandlers()) {
                registry.unregister(eventName, handler);
            } else {
                // When hasHandlers is false, the old handler is unregistered from every name at
                // once and replaced by a new handler that is not yet registered. Names added later
                // register it through the registration callbacks above.
                IEventHandler<MediaEvent> oldHandler = handler;
                handler = new LegacyHandler(this);
                registry.unregister(oldHandler);
            }
        }
    }

    @Override
    protected void onEventNamesUnregistered(List<String> eventNames) {
        if (registry != null && handler != null) {
            if (hasHandlers()) {
                registry.unregister(eventNames, handler);
            } else {
                IEventHandler<MediaEvent> oldHandler = handler;
                handler = new LegacyHandler(this);
                registry.unregister(oldHandler);
            }
        }
    }

    public void dispatch(LegacyHandler legacyHandler, MediaEvent data) {
        // The identity check discards events arriving through a handler that setRegistry or an
        // unregistration has replaced.
        if (legacyHandler != handler) {
            return;
        }
        dispatchEvent(data);
    }

    @Override
    public void subscribeOn(ILegacyEventRegistry registry) {
        setRegistry(registry);
    }

    private static class LegacyHandler implements IEventHandler<MediaEvent> {
        private final WeakReference<LegacyEventSubscriber> owner;

        private LegacyHandler(LegacyEventSubscriber owner) {
            this.owner = new WeakReference<LegacyEventSubscriber>(owner);
        }

        @Override
        public void onEvent(MediaEvent event) {
            LegacyEventSubscriber subscriber = owner.get();
            if (subscriber != null) {
                subscriber.dispatch(this, event);
            }
        }
    }
}
