/*
 * Connects a typed handler registry to an ILegacyEventRegistry: each event class with handlers is
 * registered under its eventNameOf name with one StateHandler. setRegistry moves all those names
 * from the old registry to the new one. onTypeAdded and onTypeRemoved keep the current registry in
 * step as classes gain or lose handlers. Received events are unwrapped back to the state event and
 * passed to the inherited dispatch.
 */
package app.syvinor.events;

import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventHandler;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventSubscriber;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.ILegacyEventRegistry;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXStateEvent;

import java.lang.ref.WeakReference;
import java.util.List;

public class StateEventSubscriber extends ModuleEventRegistry<IVMTXStateEvent> implements IEventSubscriber<ILegacyEventRegistry> {
    private ILegacyEventRegistry registry = null;
    private IEventHandler<MediaEvent> handler = null;

    private void setRegistry(ILegacyEventRegistry newRegistry) {
        if (registry == newRegistry) {
            return;
        }
        // The types are collected once, so the same set is unregistered from the old registry and
        // registered on the new one. The handler map itself is untouched by the swap.
        List<Class<? extends IVMTXStateEvent>> eventTypes = getRegisteredTypes();
        if (registry != null && handler != null) {
            for (Class<? extends IVMTXStateEvent> eventType : eventTypes) {
                registry.unregister(StateEventDelivery.eventNameOf(eventType), handler);
            }
        }
        handler = null;
        registry = newRegistry;
        if (newRegistry != null) {
            // Each registry gets a new handler, so an old registry still holding the previous
            // handler can no longer reach dispatch, which compares handlers by identity.
            handler = new StateHandler(this);
            for (Class<? extends IVMTXStateEvent> eventType : eventTypes) {
                registry.register(StateEventDelivery.eventNameOf(eventType), handler);
            }
        }
    }

    @Override
    public void doUnsubscribe() {
        setRegistry(null);
    }

    @Override
    protected <T extends IVMTXStateEvent> void onTypeAdded(Class<T> type) {
        if (registry != null && handler != null) {
            registry.register(StateEventDelivery.eventNameOf(type), handler);
        }
    }

    @Override
    protected <T extends IVMTXStateEvent> void onTypeRemoved(Class<T> type) {
        if (registry != null && handler != null) {
            registry.unregister(StateEventDelivery.eventNameOf(type), handler);
        }
    }

    public void dispatch(StateHandler ref, MediaEvent data) {
        // Ignores events from a handler that setRegistry has replaced.
        if (ref != handler) {
            return;
        }
        // StateEventDelivery appends the state event after any arguments the media event already
        // carries, so it is the last argument; data without it is dropped.
        final IVMTXStateEvent event = data.getArgument(IVMTXStateEvent.class, data.getArgs().size() - 1, null);
        if (event == null) {
            return;
        }
        dispatch(event);
    }

    @Override
    public void subscribeOn(ILegacyEventRegistry value) {
        setRegistry(value);
    }

    private static class StateHandler implements IEventHandler<MediaEvent> {
        private final WeakReference<StateEventSubscriber> owner;

        private StateHandler(StateEventSubscriber owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onEvent(MediaEvent event) {
            // The weak reference lets the subscriber be collected while a registry still holds
            // this handler; events arriving after that are ignored.
            StateEventSubscriber registry = owner.get();
            if (registry != null) {
                registry.dispatch(this, event);
            }
        }
    }
}
