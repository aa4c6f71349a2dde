/*
 * Appends each non-null triggering event to the context's SceneDetector, where StartSceneAction
 * later reads the stash and FlushSceneAction clears it. Entry reaches handleEvent through
 * BaseStateAction's default chain.
 */
package stateaction;

import app.scene2.SceneDetector;
import com.tencent.qqlivetv.state.StateMachineContext;

import evmedor.EvmeDorEvent;

class StashEventAction extends BaseStateAction {
    @Override
    public void handleEvent(StateMachineContext context, EvmeDorEvent event) {
        if (event == null) {
            return;
        }
        SceneDetector sceneDetector = context.getHost(SceneDetector.class);
        if (sceneDetector == null) {
            return;
        }
        sceneDetector.addScene(event);
    }
}
