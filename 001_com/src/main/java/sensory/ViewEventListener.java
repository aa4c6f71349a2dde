package sensory;

import duration.PlayerEvent;

/**
 * Receives the display lifecycle of tracked views (created, shown, updated, gone) and hands out
 * the scene ids and clock the records are stamped with.
 */
public interface ViewEventListener {
    void onViewCreate(PlayerEvent event);

    void onViewStart(PlayerEvent event);

    void onViewUpdate(PlayerEvent event);

    void onViewEnd(PlayerEvent event);

    long nextSceneId();

    long getElapsedTime();
}
