package cardhelper;

/**
 * Posted on the event bus when an hour card has been received.
 */
public class HourCardReceivedEvent {
}
