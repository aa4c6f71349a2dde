package event;

/**
 * Posted when the filing number to show has changed.
 */
public class FilingNumberUpdateEvent {
}
