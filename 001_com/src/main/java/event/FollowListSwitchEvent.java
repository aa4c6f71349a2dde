package event;

/**
 * Asks the follow list to rotate to its next components.
 */
public class FollowListSwitchEvent {
}
