package event;

/**
 * Asks the channel page to show its filter.
 */
public class ShowChannelFilterEvent {
}
