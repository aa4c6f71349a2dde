/*
 * Starts a new TimedSceneNode named by sceneId from the events stashed in the SceneDetector, using
 * the first stashed event's timestamp as the scene start, then hands the scene and the events to
 * EvmeDor.restartScene. Entry and transition callbacks also reach onStateExit through
 * BaseStateAction's default chain.
 */
package stateaction;

import app.scene2.SceneDetector;
import app.scene2.TimedSceneNode;
import com.tencent.qqlivetv.state.StateEvent;
import com.tencent.qqlivetv.state.StateMachineContext;

import java.util.ArrayList;
import java.util.List;

import evmedor.EvmeDor;
import evmedor.EvmeDorEvent;
import trace.TraceLog;

// 启动新场景，使用之前存储的事件启动
class StartSceneAction extends BaseStateAction {

    public final String sceneId;

    StartSceneAction(String sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public void onStateExit(StateMachineContext context) {
        // 这个 action 属于状态退出时执行的 action，此前的事件用于定义新的场景
        SceneDetector sceneDetector = context.getHost(SceneDetector.class);
        if (sceneDetector == null) {
            return;
        }
        // Copied into a new list, so later changes to the detector's collection do not alter the
        // list handed to restartScene.
        List<StateEvent> events = new ArrayList<>(sceneDetector.getScenes());
        if (events.isEmpty()) {
            TraceLog.warn("StartNewPlaySceneAction", "execute: not events stashed");
            return;
        }
        StateEvent stateEvent = events.get(0);
        // Only an EvmeDorEvent carries the timestamp needed for the start time; if the first event
        // is anything else, no scene is started.
        if (stateEvent instanceof EvmeDorEvent) {
            EvmeDorEvent first = (EvmeDorEvent) stateEvent;
            long start = first.getTimestamp();
            TimedSceneNode scene = new TimedSceneNode(sceneId, start);
            String sessionId = scene.getFormattedStart();
            TraceLog.info("StartNewPlaySceneAction", "[{}]sessionId={}, events={}", sceneId, sessionId, events);
            // 启动一个新的 Scene，并传入存储的事件
            EvmeDor.restartScene(scene, events);
        } else {
            TraceLog.warn("StartNewPlaySceneAction", "execute: first event is illegal");
        }
    }
}
