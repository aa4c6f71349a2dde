/*
 * Copies the triggering event's params into the context's TimedSceneNode. It runs on transitions
 * and, through BaseStateAction's default chain, on entry, and it does nothing when there is no
 * event or no scene.
 */
package stateaction;

import app.scene2.TimedSceneNode;
import com.tencent.qqlivetv.state.StateMachineContext;

import evmedor.EvmeDorEvent;

class SessionAction extends BaseStateAction {
    @Override
    public void handleEvent(StateMachineContext context, EvmeDorEvent event) {
        if (event == null) {
            return;
        }
        TimedSceneNode scene = context.getHost(TimedSceneNode.class);
        if (scene == null) {
            return;
        }
        scene.putParams(event.params);
    }
}
