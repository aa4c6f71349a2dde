package app.follow.event;

/**
 * The result of a cloud chase (subscribe to a series) change: its kind ("CHASE_CLOUD_ADD_SUCCESS"
 * ...), the cover id it concerns and whether the reserve prompt should be shown. The subscribers
 * name these differently; each name below is set to the same value. A subscriber that acts on the
 * event marks it with its own flag.
 */
public class ChaseCloudEvent {
    public final String type;
    public final String title;
    public final String eventName;
    public final String eventType;
    public final String action;
    public final String result;

    public final String cid;
    public final String id;
    public final String contentId;
    public final String subtitle;

    public final boolean showReverse;
    public final boolean extra;

    public boolean handled;
    public boolean shown;
    public boolean consumed;

    public ChaseCloudEvent(String type, String cid, boolean showReverse) {
        this.type = type;
        this.title = type;
        this.eventName = type;
        this.eventType = type;
        this.action = type;
        this.result = type;
        this.cid = cid;
        this.id = cid;
        this.contentId = cid;
        this.subtitle = cid;
        this.showReverse = showReverse;
        this.extra = showReverse;
    }
}
