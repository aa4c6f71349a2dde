package event;

/**
 * Posted when the watch history changes.
 */
public class HistoryUpdateEvent {
}
