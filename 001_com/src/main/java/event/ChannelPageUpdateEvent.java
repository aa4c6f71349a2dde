package event;

/**
 * Posted when a channel page's lines are updated.
 */
public class ChannelPageUpdateEvent {
}
