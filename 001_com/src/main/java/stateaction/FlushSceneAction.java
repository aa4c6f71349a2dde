/*
 * Clears the SceneDetector found in the context, if there is one; entry and transition callbacks
 * also end in onStateExit through BaseStateAction's default chain.
 */
package stateaction;

import app.scene2.SceneDetector;
import com.tencent.qqlivetv.state.StateMachineContext;

// 回收场景，清空之前存储的事件
class FlushSceneAction extends BaseStateAction {
    @Override
    public void onStateExit(StateMachineContext context) {
        SceneDetector sceneDetector = context.getHost(SceneDetector.class);
        if (sceneDetector == null) {
            return;
        }
        sceneDetector.clear();
    }
}
