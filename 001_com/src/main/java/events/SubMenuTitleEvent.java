package events;

/**
 * Posted when the sub menu panel of the home page is shown (true) or hidden (false).
 */
public class SubMenuTitleEvent {
    public final boolean shown;

    public SubMenuTitleEvent(boolean shown) {
        this.shown = shown;
    }
}
