/*
 * Describes a state action by a numeric type and a params map read from JSON. On first use it
 * turns that description into one concrete action, caches it, and delegates every state-machine
 * callback to it. Types 1 to 8 each map to one concrete action class. Any other type, or type 4
 * without a scene_id, falls back to the shared empty action.
 */
package stateaction;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.state.State2;
import com.tencent.qqlivetv.state.StateAction;
import com.tencent.qqlivetv.state.StateMachineContext;

import java.util.Map;

import evmedor.EvmeDorEvent;

public class ActionSpec extends BaseStateAction {

    /**
     * Shared fallback that has only BaseStateAction's default behaviour; ActionJsonAdapter also
     * returns it for bad input.
     */
    public static final BaseStateAction emptyAction = new BaseStateAction() {};

    @SerializedName("type")
    public int type;
    @SerializedName("params")
    public Map<String, Object> params;

    /**
     * Transient, so Gson neither writes nor reads it; resolveAction fills it lazily.
     */
    public transient BaseStateAction resolved;

    // 根据 type 创建实际执行的 action，并缓存到 resolved
    private StateAction resolveAction() {
        // Example: type 4 with params {scene_id: "a"} resolves once to StartSceneAction("a");
        // later calls return the cached instance without reading params again.
        if (resolved != null) {
            return resolved;
        } else {
            switch (type) {
                case 1:
                    resolved = new FlushSceneAction();
                    break;
                case 2:
                    resolved = new StashEventAction();
                    break;
                case 3:
                    resolved = new EventAction("event_reset");
                    break;
                case 4:
                    String sceneId = getParam("scene_id", String.class);
                    if (!TextUtils.isEmpty(sceneId)) {
                        resolved = new StartSceneAction(sceneId);
                    }
                    break;
                case 5:
                    resolved = new ReportAction();
                    break;
                case 6:
                    resolved = new EventAction("event_success");
                    break;
                case 7:
                    resolved = new EventAction("event_finish");
                    break;
                case 8:
                    resolved = new SessionAction();
                    break;
            }
        }

        // The fallback is cached as well, so an unmatched type is not resolved again on every
        // callback.
        if (resolved == null) {
            resolved = emptyAction;
        }
        return resolved;
    }

    @Override
    public void onStateExit(StateMachineContext context) {
        resolveAction().onStateExit(context);
    }

    @Override
    public void handleStateEvent(StateMachineContext context, State2 state, EvmeDorEvent event) {
        // Calls the resolved action's final onStateEntry, which dispatches back into that action's
        // handleStateEvent.
        resolveAction().onStateEntry(context, state, event);
    }

    @Override
    public void handleEvent(StateMachineContext context, EvmeDorEvent event) {
        resolveAction().onTransition(context, event);
    }

    public <T> T getParam(String key, Class<T> clazz) {
        // Returns null when the key is absent or when the value has another type than clazz.
        Object val = params.get(key);
        if (clazz.isInstance(val)) {
            return clazz.cast(val);
        }
        return null;
    }

}
