/*
 * Converts StateAction values to and from JSON with an internal Gson, always as the concrete
 * ActionSpec type; the single instance comes from getInstance. Reading never yields null: missing,
 * null or unparseable input all become the shared empty action. Writing emits JsonNull for
 * anything that is not an ActionSpec or that fails to convert.
 */
package stateaction;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlivetv.state.StateAction;

import java.lang.reflect.Type;

public class ActionJsonAdapter implements JsonSerializer<StateAction>, JsonDeserializer<StateAction> {

    /**
     * Gson obtained from JsonParser, bound to ActionSpec.class in both directions.
     */
    private final Gson gson = JsonParser.GSON();

    public static ActionJsonAdapter getInstance() {
        return ActionJsonAdapter.InstanceHolder.instance;
    }

    @Override
    public StateAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return ActionSpec.emptyAction;
        }
        StateAction action;
        try {
            action = gson.fromJson(json, ActionSpec.class);
        } catch (Exception ignored) {
            return ActionSpec.emptyAction;
        }
        if (action != null) {
            return action;
        }
        return ActionSpec.emptyAction;
    }

    @Override
    public JsonElement serialize(StateAction src, Type typeOfSrc, JsonSerializationContext context) {
        // Other actions, including emptyAction itself, are written as JsonNull.
        if (src instanceof ActionSpec) {
            JsonElement element;
            try {
                element = gson.toJsonTree(src, ActionSpec.class);
            } catch (Exception ignored) {
                return JsonNull.INSTANCE;
            }
            if (element != null) {
                return element;
            }
        }
        return JsonNull.INSTANCE;
    }

    private ActionJsonAdapter() {}

    /**
     * The holder class delays creating the instance until getInstance first loads it, and JVM
     * class initialization makes that creation happen once.
     */
    private static final class InstanceHolder {
        public static final ActionJsonAdapter instance = new ActionJsonAdapter();
    }

}
