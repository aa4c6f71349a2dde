package events;

/**
 * Posted when the home page info has been received, telling whether it came from the cache.
 */
public class HomePageInfoEvent {
    public final boolean received;
    public final boolean fromCache;

    public HomePageInfoEvent(boolean received, boolean fromCache) {
        this.received = received;
        this.fromCache = fromCache;
    }
}
