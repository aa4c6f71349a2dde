package app.follow.event;

/**
 * Asks the list to scroll on to the line after the video that finished: its vid, whether the
 * player was full screen and the play state (both names of the state carry the same value).
 */
public class ScrollToLineEvent {
    public final String vid;
    public final boolean isFull;
    public final int state;
    public final int scrollState;

    public ScrollToLineEvent(String vid, boolean isFull, int state) {
        this.vid = vid;
        this.isFull = isFull;
        this.state = state;
        this.scrollState = state;
    }
}
