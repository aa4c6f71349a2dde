package event;

import app.follow.event.FollowUpdateEvent;

/**
 * Posted when the follow history records change (RecordCommonUtils posts it under this name); it
 * is the follow update that the history page takes as FollowUpdateEvent, so subscribers of either
 * name hear it.
 */
public class FollowHistoryUpdateEvent extends FollowUpdateEvent {
}
