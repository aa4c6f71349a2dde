// Part of the content server stand-in (see ContentServer): builders for the app's JCE structs
// that many answers share (items with their view and action, action values, the result head).
package contentserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class Jce {
    private Jce() {
    }

    /** The result head: ret 0 is success, any other value the failure the parsers check for. */
    public static OttHead head(int ret, String msg) {
        final OttHead head = new OttHead();
        head.ret = ret;
        head.msg = msg;
        return head;
    }

    /** A view of the given type whose data is the struct, encoded as the app decodes it. */
    public static View view(int viewType, int subViewType, JceStruct data) {
        final View view = new View();
        view.viewType = viewType;
        view.subViewType = subViewType;
        view.viewData = data.toByteArray("UTF-8");
        return view;
    }

    /** An item; its extra data starts empty (pages add their own values to it). */
    public static ItemInfo item(View view, Action action) {
        final ItemInfo item = new ItemInfo();
        item.view = view;
        item.action = action;
        item.extraData = new HashMap<>();
        return item;
    }

    /** An action; its arguments go in name, value pairs (an Integer or Long as a number, else text). */
    public static Action action(int actionId, Object... args) {
        final Action action = new Action();
        action.actionId = actionId;
        action.actionArgs = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            action.actionArgs.put(String.valueOf(args[i]), value(args[i + 1]));
        }
        return action;
    }

    /** An action as the catalog writes it: {"id": N, "args": {name: value}}. */
    public static Action action(JsonObject entry) {
        final Action action = action(Catalog.number(entry, "id", 0));
        final JsonElement args = entry.get("args");
        if (args != null && args.isJsonObject()) {
            for (Map.Entry<String, JsonElement> arg : args.getAsJsonObject().entrySet()) {
                final JsonElement v = arg.getValue();
                action.actionArgs.put(arg.getKey(), value(v.getAsJsonPrimitive().isNumber()
                        ? (Object) v.getAsLong() : v.getAsString()));
            }
        }
        return action;
    }

    public static Value value(Object value) {
        final Value v = new Value();
        if (value instanceof Integer || value instanceof Long) {
            v.valueType = 1;
            v.intVal = ((Number) value).longValue();
        } else if (value instanceof Boolean) {
            v.valueType = 4;
            v.boolVal = (Boolean) value;
        } else {
            v.valueType = 3;
            v.strVal = String.valueOf(value);
        }
        return v;
    }
}
