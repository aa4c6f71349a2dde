// Stand-in for the iFlytek voice SDK's Scene: registers a screen's voice commands with the voice
// assistant. The assistant reaches the screen in front through query() (its commands) and
// execute(intent) (a command it heard), which hand the call to the scene registered last.
package com.iflytek.xiri.scene;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Scene {

    /** The scenes registered now, the screen in front last. */
    private static final List<Scene> LIVE = new ArrayList<>();

    private ISceneListener listener;

    public Scene(Context context) {
    }

    public void init(ISceneListener listener) {
        this.listener = listener;
        synchronized (LIVE) {
            LIVE.remove(this);
            LIVE.add(this);
        }
    }

    public void release() {
        listener = null;
        synchronized (LIVE) {
            LIVE.remove(this);
        }
    }

    private static ISceneListener front() {
        synchronized (LIVE) {
            return LIVE.isEmpty() ? null : LIVE.get(LIVE.size() - 1).listener;
        }
    }

    /** The assistant asks the screen in front for its commands; null when no screen registered. */
    public static String query() {
        final ISceneListener front = front();
        return front == null ? null : front.onQuery();
    }

    /** The assistant hands a heard command to the screen in front; false when none registered. */
    public static boolean execute(Intent command) {
        final ISceneListener front = front();
        if (front == null) {
            return false;
        }
        front.onExecute(command);
        return true;
    }
}
