/*
 * Holds one state machine per scene name and dispatches events to them. A machine is built from
 * the bridge's JSON config for that scene, parsed by Gson with a custom `StateAction` adapter and
 * checked against the scene's name. `startScene` always replaces the entry, while `ensureScene`
 * builds only when none is stored. `fireEvent` hands each event to every stored machine that has
 * not reached the end state.
 */
package evmedor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.qqlivetv.state.StateAction;
import com.tencent.qqlivetv.state.StateMachine;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.scene2.SceneNode;

import stateaction.ActionJsonAdapter;

import trace.TraceLog;

/**
 * This is not thread-safe. It is used only from EvmeDor's serial executor, which keeps access
 * one task at a time.
 */
class SceneRegistry {
    /**
     * Created on first store; keyed by scene name, and a value may be null after a failed
     * `startScene`.
     */
    private HashMap<String, StateMachine> stateMachines = null;

    private Gson gson = null;

    private Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(StateAction.class,
                            ActionJsonAdapter.getInstance())
                    .create();
        }
        return gson;
    }

    private StateMachine getStateMachine(SceneNode sceneNode) {
        if (stateMachines == null) {
            return null;
        }

        if (sceneNode == null) {
            return null;
        }

        return stateMachines.get(sceneNode.name);
    }

    private void putStateMachine(SceneNode sceneNode, StateMachine stateMachine) {
        if (stateMachines == null) {
            stateMachines = new HashMap<>();
        }
        // The previous value only decides the log wording: started, restarted or cleared.
        StateMachine old = stateMachines.put(sceneNode.name, stateMachine);
        if (old == null) {
            if (stateMachine == null) {
                TraceLog.info("EvmeDorInternal", "restartScene: cleared {}", sceneNode.name);
            } else {
                TraceLog.info("EvmeDorInternal", "restartScene: started {}", sceneNode.name);
            }
        } else {
            if (stateMachine == null) {
                TraceLog.info("EvmeDorInternal", "restartScene: cleared {}", sceneNode.name);
            } else {
                TraceLog.info("EvmeDorInternal", "restartScene: restarted {}", sceneNode.name);
            }
        }
    }

    private StateMachine buildStateMachine(SceneNode sceneNode) {
        if (sceneNode == null) {
            return null;
        }
        if (sceneNode.name == null) {
            return null;
        }
        String scene = sceneNode.name;
        // An empty or null config leaves the scene without a machine.
        String json = EvmeDor.getTraceConfig(scene);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        SceneConfig config = null;
        try {
            // Parse errors are logged and end in null, the same as a missing config.
            config = getGson().fromJson(json, SceneConfig.class);
        } catch (Exception e) {
            TraceLog.errorWithException("EvmeDorInternal", e, "buildStateMachine: unable to parse json for {}", sceneNode.name);
        }
        if (config == null) {
            return null;
        }
        // A config whose `scene_id` differs from the requested name is refused rather than
        // attached to the wrong scene.
        if (!TextUtils.equals(config.sceneId, sceneNode.name)) {
            TraceLog.error("EvmeDorInternal", "buildStateMachine: this config is for {}, wanted scene is {}!", config.sceneId, sceneNode.name);
            return null;
        }
        // record the config hash on the scene
        sceneNode.setDescription(String.valueOf(json.hashCode()));
        // Each new machine begins in `state_trace_begin` and logs through its own listener.
        return new StateMachine(config.config, "state_trace_begin",
                sceneNode, new StateMachineLogListener(sceneNode));
    }

    StateMachine startScene(SceneNode sceneNode) {
        if (sceneNode == null) {
            return null;
        }

        StateMachine stateMachine = buildStateMachine(sceneNode);
        // Stored even when null, which clears a running machine for this scene.
        putStateMachine(sceneNode, stateMachine);
        return stateMachine;
    }

    boolean ensureScene(SceneNode sceneNode) {
        if (sceneNode == null) {
            return false;
        }

        // An existing machine is kept as is; false here means nothing was built.
        if (getStateMachine(sceneNode) != null) {
            return false;
        }

        StateMachine stateMachine = buildStateMachine(sceneNode);
        if (stateMachine == null) {
            return false;
        }

        putStateMachine(sceneNode, stateMachine);
        return true;
    }

    void fireEvent(EvmeDorEvent event) {
        TraceLog.debug("EvmeDorInternal", "fireEvent: {} - {}", event.getTimestamp(), event.eventId);
        // Iterating a snapshot keeps the loop unaffected by machines added or replaced while
        // events are handled.
        Map<String, StateMachine> machinesCopy = (stateMachines == null) ? Collections.<String, StateMachine>emptyMap() : new HashMap<>(stateMachines);
        for (Map.Entry<String, StateMachine> entry : machinesCopy.entrySet()) {
            StateMachine stateMachine = entry.getValue();
            // Machines that reached `state_trace_end` stop receiving events.
            if (stateMachine != null && !stateMachine.isActive("state_trace_end")) {
                stateMachine.handleEvent(event);
            }
        }
    }
}
