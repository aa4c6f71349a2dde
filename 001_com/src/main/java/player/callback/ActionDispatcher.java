package player.callback;

/**
 * Adds info updates and keyed action sending to the ActionHandler lifecycle.
 */
public interface ActionDispatcher extends ActionHandler {

    void onInfoUpdated(String key, String policy);

    /**
     * Reloads the page for the given cover and video without interrupting the player.
     */
    void refreshSeamlessly(String cid, String vid, boolean keepPosition);
}
