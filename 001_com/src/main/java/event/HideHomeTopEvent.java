package event;

/**
 * Shows or hides the top part of the home page (its sub menu).
 */
public class HideHomeTopEvent {
    private final boolean visible;

    public HideHomeTopEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
