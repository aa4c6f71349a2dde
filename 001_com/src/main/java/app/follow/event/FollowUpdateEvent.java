package app.follow.event;

/**
 * Posted when the followed list changes; the type is the whole message. It is the follow update
 * that the detail and home models take as PassThroughTwentySeven, so a subscriber of either name
 * hears it.
 */
public class FollowUpdateEvent extends PassThroughTwentySeven {
}
