/*
 * Gson-mapped scene config: `scene_id` names the scene, `config` its state machine.
 */
package evmedor;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.state.StateMachineConfig;

public class SceneConfig {
  @SerializedName("scene_id")
  public String sceneId;

  @SerializedName("config")
  public StateMachineConfig config;
}
