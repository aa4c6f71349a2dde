/*
 * Puts a buffered emitter and a LegacyEventSubscriber behind one registry-and-delivery interface.
 * post hands events to the BufferedEventDelivery, which queues them until a target is attached
 * through getEmitter().emitTo and then forwards them. Register and unregister calls go straight to
 * the subscriber, which getSubscriber exposes as an IEventSubscriber of ILegacyEventRegistry. The
 * constructor records the sticky flag, and the no-argument form passes false.
 */
package app.syvinor.events;

import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventDelivery;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventEmitter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventHandler;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventSubscriber;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.ILegacyEventRegistry;

import java.util.List;

public class LegacyEventBus implements ILegacyEventRegistry, IEventDelivery<MediaEvent> {
    /**
     * Built with no practical cap, so events posted before any target is attached wait in its
     * queue.
     */
    private final BufferedEventDelivery<MediaEvent> emitter = new BufferedEventDelivery<>();
    private final LegacyEventSubscriber subscriber = new LegacyEventSubscriber();
    private final boolean sticky;

    public LegacyEventBus(boolean sticky) {
        this.sticky = sticky;
    }

    public LegacyEventBus() {
        this(false);
    }

    public IEventEmitter<IEventDelivery<MediaEvent>> getEmitter() {
        return emitter;
    }

    public IEventSubscriber<ILegacyEventRegistry> getSubscriber() {
        return subscriber;
    }

    @Override
    public void post(MediaEvent mediaEvent) {
        emitter.post(mediaEvent);
    }

    @Override
    public void register(String eventName, IEventHandler<MediaEvent> handler) {
        subscriber.register(eventName, handler);
    }

    @Override
    public void register(List<String> eventNames, IEventHandler<MediaEvent> handler) {
        subscriber.register(eventNames, handler);
    }

    @Override
    public void unregister(String eventName, IEventHandler<MediaEvent> handler) {
        subscriber.unregister(eventName, handler);
    }

    @Override
    public void unregister(List<String> eventNames, IEventHandler<MediaEvent> handler) {
        subscriber.unregister(eventNames, handler);
    }

    @Override
    public void unregister(IEventHandler<MediaEvent> handler) {
        subscriber.unregister(handler);
    }

    @Override
    public void unregisterAll() {
        subscriber.unregisterAll();
    }
}
