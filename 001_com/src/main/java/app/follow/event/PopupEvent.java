package app.follow.event;

/**
 * A popup went away: its type, the seconds it was shown for, and whether the user closed it.
 */
public class PopupEvent {
    public final int type;
    public final int seconds;
    public final boolean dismissedByUser;

    public PopupEvent(int type, int seconds) {
        this(type, seconds, false);
    }

    public PopupEvent(int type, int seconds, boolean dismissedByUser) {
        this.type = type;
        this.seconds = seconds;
        this.dismissedByUser = dismissedByUser;
    }
}
