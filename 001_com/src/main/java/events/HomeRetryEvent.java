package events;

/**
 * Asks the home page to retry loading.
 */
public class HomeRetryEvent {
}
