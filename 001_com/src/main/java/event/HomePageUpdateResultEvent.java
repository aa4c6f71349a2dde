package event;

/**
 * Posted when a home page update has finished.
 */
public class HomePageUpdateResultEvent {
}
