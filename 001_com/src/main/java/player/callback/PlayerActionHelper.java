package player.callback;

public final class PlayerActionHelper {

    /**
     * Always sends with sync set to false; a null presenter throws NullPointerException.
     */
    public static void dispatchAction(ActionDispatcher presenter, String key, String value) {
        presenter.sendAction(key, value, false);
    }

}
