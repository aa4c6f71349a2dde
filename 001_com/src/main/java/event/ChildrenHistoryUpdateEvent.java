package event;

/**
 * Posted when the children's watch history changes.
 */
public class ChildrenHistoryUpdateEvent {
}
