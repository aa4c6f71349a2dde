package event;

/**
 * Asks the home page to take down its splash loading window.
 */
public class DestroySplashWindowEvent {
}
