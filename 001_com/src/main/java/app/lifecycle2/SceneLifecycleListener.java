/*
 * Callback contract for the start, resume, pause and stop events of a scene, each passing the
 * scheduled task involved.
 */
package app.lifecycle2;

import app.launch.ScheduledTask;

public interface SceneLifecycleListener {
    void onSceneResume(ScheduledTask task);

    void onScenePause(ScheduledTask task);

    void onSceneStart(ScheduledTask task);

    void onSceneStop(ScheduledTask task);
}
