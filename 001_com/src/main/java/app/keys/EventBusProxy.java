/*
 * Adapts a MediaPlayerEventBus to EventListener2: processEvent queues the event on the bus, and
 * hideTips calls the bus's hide-tips listener directly. Both do nothing when the proxy was built
 * with a null bus.
 */
package app.keys;

public class EventBusProxy implements EventListener2 {
    private MediaPlayerEventBus eventBus;

    public EventBusProxy(MediaPlayerEventBus mediaPlayerEventBus) {
        this.eventBus = mediaPlayerEventBus;
    }

    @Override // app.keys.EventListener2
    public void processEvent(MediaEvent mediaEvent) {
        MediaPlayerEventBus mediaPlayerEventBus = this.eventBus;
        if (mediaPlayerEventBus != null) {
            mediaPlayerEventBus.postEvent(mediaEvent);
        }
    }

    public void hideTips() {
        MediaPlayerEventBus mediaPlayerEventBus = this.eventBus;
        if (mediaPlayerEventBus != null) {
            mediaPlayerEventBus.postHideTipsEvent();
        }
    }
}
