package events;

/**
 * Posted when the followed channel ids have been rebuilt.
 */
public class ChannelListUpdateEvent {
}
