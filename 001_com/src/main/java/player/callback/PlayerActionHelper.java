package player.callback;

public final class PlayerActionHelper {

    /**
     * Always refreshes with keepPosition set to false; a null presenter throws NullPointerException.
     */
    public static void dispatchAction(ActionDispatcher presenter, String key, String value) {
        presenter.refreshSeamlessly(key, value, false);
    }

}
