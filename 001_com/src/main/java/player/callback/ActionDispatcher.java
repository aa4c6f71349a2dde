package player.callback;

/**
 * Adds info updates and keyed action sending to the ActionHandler lifecycle.
 */
public interface ActionDispatcher extends ActionHandler {

    void onInfoUpdated(String key, String policy);

    void sendAction(String key, String policy, boolean sync);
}
