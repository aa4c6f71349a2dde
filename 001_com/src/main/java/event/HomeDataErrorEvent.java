package event;

/**
 * Posted when the home data failed to load.
 */
public class HomeDataErrorEvent {
}
