package event;

/**
 * Posted when the home splash changes state; showing is true while it is still on screen.
 */
public class HomeSplashEndEvent {
    private final boolean showing;

    public HomeSplashEndEvent(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }
}
