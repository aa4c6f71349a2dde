/*
 * Process-wide singleton, created lazily through a holder class, that collects StateEvent scenes
 * in insertion order under the node name scene_detection.
 */
package app.scene2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.tencent.qqlivetv.state.StateEvent;

public class SceneDetector extends SceneNode {

    private final ArrayList<StateEvent> scenes;

    private static class Holder {
        public static final SceneDetector INSTANCE = new SceneDetector();
    }

    public static SceneDetector getInstance() {
        return SceneDetector.Holder.INSTANCE;
    }

    public void clear() {
        this.scenes.clear();
    }

    public List<StateEvent> getScenes() {
        // The read-only view is live, so it shows later addScene and clear calls.
        return Collections.unmodifiableList(this.scenes);
    }

    public void addScene(StateEvent scene) {
        this.scenes.add(scene);
    }

    private SceneDetector() {
        super("scene_detection");
        this.scenes = new ArrayList<>();
    }
}
