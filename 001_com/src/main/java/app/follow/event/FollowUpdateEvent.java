package app.follow.event;

/**
 * Posted when the followed list changes; the type is the whole message.
 */
public class FollowUpdateEvent {
}
