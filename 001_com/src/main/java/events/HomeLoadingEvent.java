package events;

/**
 * Tells whether the home page is loading.
 */
public class HomeLoadingEvent {
    public final boolean loading;

    public HomeLoadingEvent(boolean loading) {
        this.loading = loading;
    }
}
