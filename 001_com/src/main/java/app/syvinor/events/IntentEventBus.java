/*
 * Accepts intent events through post and forwards them to a delivery, while register and
 * unregister calls go to an internal IntentEventSubscriber that getSubscriber exposes for
 * subscribing to another module registry. The no-argument constructor delivers posted events
 * straight to that subscriber's dispatch. The other constructor sends them to the given delivery
 * instead, so they reach the local handlers only if that delivery leads back to them.
 */
package app.syvinor.events;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventDelivery;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventHandler;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventSubscriber;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IModuleEventRegistry;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXIntentEvent;

public class IntentEventBus implements IModuleEventRegistry<IVMTXIntentEvent>, IEventDelivery<IVMTXIntentEvent> {
    private final IEventDelivery<IVMTXIntentEvent> delivery;
    private final IntentEventSubscriber subscriber = new IntentEventSubscriber();

    public IntentEventBus(IEventDelivery<IVMTXIntentEvent> delivery) {
        this.delivery = delivery;
    }

    public IntentEventBus() {
        delivery = subscriber::dispatch;
    }

    public IEventSubscriber<IModuleEventRegistry<IVMTXIntentEvent>> getSubscriber() {
        return subscriber;
    }

    @Override
    public void post(IVMTXIntentEvent event) {
        delivery.post(event);
    }

    @Override
    public <T extends IVMTXIntentEvent> void register(Class<T> eventType, IEventHandler<T> handler) {
        subscriber.register(eventType, handler);
    }

    @Override
    public <T extends IVMTXIntentEvent> void unregister(Class<T> eventType, IEventHandler<T> handler) {
        subscriber.unregister(eventType, handler);
    }

    @Override
    public void unregisterAll() {
        subscriber.unregisterAll();
    }
}
