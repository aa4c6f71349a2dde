package event;

/**
 * Asks the current channel page to refresh.
 */
public class PageRefreshEvent {
}
