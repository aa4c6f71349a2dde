package ui.event;

/**
 * Posted on the event bus when the rich status bar is shown or hidden.
 */
public class RichStatusBarShowEvent {
    public final boolean visible;

    public RichStatusBarShowEvent(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        return "RichStatusBarShowEvent{visible=" + visible + "}";
    }
}
