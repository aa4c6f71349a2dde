/*
 * Writes a state machine's entries, exits and transitions to the trace log, each tagged with the
 * scene's name. Exits are logged at debug level, entries and transitions at info.
 */
package evmedor;

import app.scene2.SceneNode;

import com.tencent.qqlivetv.state.State2;
import com.tencent.qqlivetv.state.StateMachineListener;
import com.tencent.qqlivetv.state.StateTransition;

import trace.TraceLog;

public class StateMachineLogListener implements StateMachineListener {
  private final SceneNode scene;

  /**
   * One listener per scene; `SceneRegistry` builds a fresh one for each new machine.
   */
  public StateMachineLogListener(SceneNode scene) {
    this.scene = scene;
  }

  @Override
  public void onStateEntered(State2 state) {
    TraceLog.info("StateMachineLogger", "[{}][entry]{}: {}", scene.name, state.stateId, state.message);
  }

  @Override
  public void onStateExited(State2 state) {
    TraceLog.debug("StateMachineLogger", "[{}][exit]{}: {}", scene.name, state.stateId, state.message);
  }

  @Override
  public void onTransitionPerformed(StateTransition transition) {
    TraceLog.info("StateMachineLogger",
        "[{}][transition]{}: {} -> {}",
        scene.name,
        transition.transitionType,
        transition.sourceStateId,
        transition.targetStateId);
  }
}
