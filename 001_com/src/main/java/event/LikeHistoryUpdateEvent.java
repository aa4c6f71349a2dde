package event;

/**
 * Posted when the like history records change.
 */
public class LikeHistoryUpdateEvent extends LikeUpdateEvent {
}
