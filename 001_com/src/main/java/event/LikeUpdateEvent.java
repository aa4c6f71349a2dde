package event;

/**
 * Posted when a like changes; the type is the whole message.
 */
public class LikeUpdateEvent {
}
