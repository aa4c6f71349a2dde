package mediaplayer;

import app.player3.PlayerConfigSync;

/**
 * The player's start work that reads and writes storage, run off the main thread once the player
 * is set up: the play config is synced from the app's config into the player's storage and SDK.
 */
public class MediaPlayerHelper {
    public static void initIoTasks() {
        PlayerConfigSync.syncPlayConfig();
    }
}
