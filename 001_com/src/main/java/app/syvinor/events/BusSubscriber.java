/*
 * Binds the event names kept by EventRegistryBase to an EventBus2 and forwards matching bus events
 * back into that registry. subscribeOn attaches to a bus by creating a SyncHandler that listens on
 * every registered name, and later name registrations and unregistrations are mirrored onto that
 * same handler. The handler holds the subscriber only weakly. dispatch compares handlers by
 * identity, so a handler that was replaced or detached stops delivering even if a bus still calls
 * it.
 */
package app.syvinor.events;

import app.keys.EventBus2;
import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventSubscriber;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 将事件名绑定到事件总线上的处理类
 *
 */
public class BusSubscriber extends EventRegistryBase implements IEventSubscriber<EventBus2> {
    private EventBus2 bus = null;
    private SyncEventPlayer handler = null;
    /**
     * Passed to every SyncHandler created here and reported by its isQuickResponse; it is fixed
     * for the subscriber's lifetime.
     */
    private final boolean quickResponse;

    public BusSubscriber() {
        this(false);
    }

    public BusSubscriber(boolean quickResponse) {
        this.quickResponse = quickResponse;
    }

    /**
     * The identity check makes re-subscribing to the same bus a no-op. Otherwise the current
     * handler is removed from the old bus before a new handler is created, so the old bus no
     * longer reaches the current dispatch path.
     */
    private void setBus(EventBus2 newBus) {
        EventBus2 oldBus = bus;
        if (oldBus == newBus) {
            return;
        }
        if (oldBus != null) {
            if (handler != null) {
                oldBus.removeListener(handler);
            }
        }
        handler = null;
        bus = newBus;
        if (newBus != null) {
            handler = new SyncHandler(this, quickResponse);
            bus.addEventListeners(getRegisteredEventNames(), handler);
        }
    }

    @Override
    public void doUnsubscribe() {
        setBus(null);
    }

    @Override
    protected void onEventNameRegistered(String eventName) {
        if (bus != null && handler != null) {
            bus.addEventListener(eventName, handler);
        }
    }

    @Override
    protected void onEventNamesRegistered(List<String> eventNames) {
        if (bus != null && handler != null) {
            bus.addEventListeners(eventNames, handler);
        }
    }

    @Override
    protected void onEventNameUnregistered(String eventName) {
        if (bus != null && handler != null) {
            if (hasHandlers()) {
                bus.removeEventListener(handler, eventName);
            } else {
                // When hasHandlers is false, the whole listener is dropped from the bus and a
                // fresh, unattached handler becomes current. It reaches the bus again only through
                // a later onEventNameRegistered or onEventNamesRegistered call.
                SyncEventPlayer oldHandler = handler;
                handler = new SyncHandler(this, quickResponse);
                bus.removeListener(oldHandler);
            }
        }
    }

    @Override
    protected void onEventNamesUnregistered(List<String> eventNames) {
        if (bus != null && handler != null) {
            if (hasHandlers()) {
                for (String eventName : eventNames) {
                    bus.removeEventListener(handler, eventName);
                }
            } else {
                SyncEventPlayer oldHandler = handler;
                handler = new SyncHandler(this, quickResponse);
                bus.removeListener(oldHandler);
            }
        }
    }

    public void dispatch(SyncHandler syncHandler, MediaEvent event) {
        if (syncHandler != handler) {
            // 只处理当前处理器转发的事件，忽略已被替换的旧处理器
            return;
        }
        dispatchEvent(event);
    }

    @Override
    public void subscribeOn(EventBus2 bus) {
        setBus(bus);
    }

    private static class SyncHandler implements SyncEventPlayer {
        private final WeakReference<BusSubscriber> owner;
        private final boolean quickResponse;

        private SyncHandler(BusSubscriber owner, boolean quickResponse) {
            this.owner = new WeakReference<>(owner);
            this.quickResponse = quickResponse;
        }

        @Override
        public boolean isQuickResponse() {
            return quickResponse;
        }

        @Override
        public SyncEventResult onSyncEvent(MediaEvent event) {
            // Null events and an already collected subscriber are ignored, and the result is null
            // in every case.
            if (event == null) {
                return null;
            }
            BusSubscriber subscriber = owner.get();
            if (subscriber == null) {
                return null;
            }
            subscriber.dispatch(this, event);
            return null;
        }
    }
}
