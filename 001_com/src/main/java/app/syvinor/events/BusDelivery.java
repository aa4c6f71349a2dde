/*
 * Adapts an EventBus2 to the IEventDelivery interface: each MediaEvent given to post is handed
 * unchanged to the bus's postEvent.
 */
package app.syvinor.events;

import app.keys.EventBus2;
import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventDelivery;

public class BusDelivery implements IEventDelivery<MediaEvent> {
    private final EventBus2 bus;

    public BusDelivery(EventBus2 bus) {
        this.bus = bus;
    }

    @Override
    public void post(MediaEvent event) {
        bus.postEvent(event);
    }
}
