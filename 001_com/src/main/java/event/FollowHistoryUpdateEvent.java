package event;

/**
 * Posted when the follow history records change.
 */
public class FollowHistoryUpdateEvent {
}
