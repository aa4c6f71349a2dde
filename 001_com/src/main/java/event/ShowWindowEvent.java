package event;

/**
 * Asks the home page to show its splash loading window.
 */
public class ShowWindowEvent {
}
