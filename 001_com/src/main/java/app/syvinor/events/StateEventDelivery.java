/*
 * Turns typed state events into MediaEvents and hands them to another IEventDelivery. It also
 * derives the bus event name used for each state event class.
 */
package app.syvinor.events;

import android.text.TextUtils;

import app.keys.MediaEvent;
import app.session.EventProductFactory;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventDelivery;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXBaseEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXStateEvent;
import androidx.collection.LruCache;

class StateEventDelivery implements IEventDelivery<IVMTXStateEvent> {
    private final IEventDelivery<MediaEvent> delivery;

    public StateEventDelivery(IEventDelivery<MediaEvent> delivery) {
        this.delivery = delivery;
    }

    private static LruCache<Class<? extends IVMTXBaseEvent>, String> nameCache = null;
    /**
     * Names are cached in a lazily created LRU that holds 50 classes. An evicted name is rebuilt
     * identically, because a class object's identity hash does not change while it is loaded. For
     * example, a class Foo whose identity hash is 0x1f gives TVModular.StateEvent.Foo@1f.
     */
    static <E extends IVMTXBaseEvent> String eventNameOf(Class<E> type) {
        if (nameCache == null) {
            nameCache = new LruCache<>(50);
        }
        String eventName = nameCache.get(type);
        if (TextUtils.isEmpty(eventName)) {
            eventName = "TVModular.StateEvent." + type.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(type));
            nameCache.put(type, eventName);
        }
        return eventName;
    }

    @Override
    public void post(IVMTXStateEvent data) {
        MediaEvent event;
        // A ModuleStateEvent reuses its prebuilt MediaEvent and state name; any other event gets a
        // fresh MediaEvent named by eventNameOf of its class.
        if (data instanceof ModuleStateEvent) {
            event = ((ModuleStateEvent) data).getEvent();
        } else {
            event = EventProductFactory.createEvent(eventNameOf(data.getClass()));
        }
        event.addArg(data);
        delivery.post(event);
    }
}
