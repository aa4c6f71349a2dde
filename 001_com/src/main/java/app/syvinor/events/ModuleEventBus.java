/*
 * Gives module code one object for typed state events. register and unregister go to a
 * StateEventSubscriber attached to the given LegacyEventBus, and post goes through a
 * StateEventDelivery to that same bus. A posted event therefore travels as a MediaEvent over the
 * bus and comes back to the subscriber, which calls the handlers registered for its class.
 */
package app.syvinor.events;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventDelivery;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventHandler;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IModuleEventRegistry;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXStateEvent;

public class ModuleEventBus implements IModuleEventRegistry<IVMTXStateEvent>, IEventDelivery<IVMTXStateEvent> {
    private final StateEventSubscriber registry;
    private final IEventDelivery<IVMTXStateEvent> delivery;

    public ModuleEventBus(LegacyEventBus bus) {
        this.registry = new StateEventSubscriber();
        this.delivery = new StateEventDelivery(bus);
        registry.subscribeOn(bus);
    }

    @Override
    public void post(IVMTXStateEvent event) {
        delivery.post(event);
    }

    @Override
    public <T extends IVMTXStateEvent> void register(Class<T> type, IEventHandler<T> handler) {
        registry.register(type, handler);
    }

    @Override
    public <T extends IVMTXStateEvent> void unregister(Class<T> type, IEventHandler<T> handler) {
        registry.unregister(type, handler);
    }

    @Override
    public void unregisterAll() {
        registry.unregisterAll();
    }
}
