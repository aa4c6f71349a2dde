package event;

/**
 * Posted when the home channel list has changed.
 */
public class HomeChannelListUpdateEvent {
}
