package notify;

/**
 * The app's state as the app-state manager reports it: 1 foreground, 2 background.
 */
public class PlaylistMenuPageBase {

    public static final int STATE_FOREGROUND = 1;
    public static final int STATE_BACKGROUND = 2;

    private final int state;

    public PlaylistMenuPageBase(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "AppState{state=" + state + "}";
    }
}
