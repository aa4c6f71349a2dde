package homeevent;

/**
 * Posted once the home page is ready.
 */
public class HomeReadyEvent {
}
