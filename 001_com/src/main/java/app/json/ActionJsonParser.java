/*
 * Converts between JSON and the Action and Value types. parseAction and parseValue read JSON
 * objects into those types and recurse through nested maps and lists, while toJsonString flattens
 * an ActionValueMap into a JSON object of string values. The parsers use the org.json opt getters,
 * so missing or mistyped fields become defaults instead of errors, and a null object becomes an
 * empty Value or map. The only null result is from parseAction, when its input is null.
 */
package app.json;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.tencent.qqlivetv.framemgr.ActionValueMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将ActionValueMap转成json字符串，以及从json解析Action和Value
 */

public class ActionJsonParser {

    /**
     * A key whose value is not a JSON object still gets an entry, holding the default Value that
     * parseValue returns for null, so the map has one entry per input key.
     */
    private static Map<String, Value> parseValueMap(JSONObject jsonObject) {
        Map<String, Value> map = new HashMap<>();
        if (jsonObject == null) {
            return map;
        }
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            JSONObject child = jsonObject.optJSONObject(key);
            map.put(key, parseValue(child));
        }
        return map;
    }

    public static Action parseAction(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        Action action = new Action();
        // A missing or non-numeric actionId becomes 0.
        action.actionId = jsonObject.optInt("actionId");

        action.actionArgs = parseValueMap(jsonObject.optJSONObject("actionArgs"));
        return action;
    }

    public static String toJsonString(ActionValueMap valueMap) throws JSONException {
        String jsonString = "";
        // A null map, a null key list or an empty key list gives "" rather than "{}".
        if (valueMap == null || valueMap.getKeyList() == null || valueMap.getKeyList().size() <= 0) {
            return "";
        }
        JSONObject json = new JSONObject();
        for (String key : valueMap.getKeyList()) {
            if (!TextUtils.isEmpty(key)) {
                // Only the string form of each value is written, and empty keys are skipped. A map
                // whose keys are all empty therefore also yields "", through the length check
                // below.
                json.put(key, valueMap.get(key).getStrVal());
            }
        }
        if (json.length() > 0) {
            jsonString = json.toString();
            TVCommonLog.isDebug();
        }
        return jsonString;
    }

    private static ArrayList<Value> parseValueList(JSONArray jsonArray) {
        ArrayList<Value> list = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); ++i) {
            // optJSONObject gives null for an element that is not an object, which still adds a
            // default Value, so list positions stay aligned with the array.
            list.add(parseValue(jsonArray.optJSONObject(i)));
        }
        return list;
    }

    public static Value parseValue(JSONObject jsonObject) {
        Value value = new Value();
        if (jsonObject == null) {
            return value;
        }
        // valueType selects the single field that is read. For example,
        // {"valueType":3,"strVal":"a"} sets strVal to "a" and leaves the other fields at their
        // defaults, while a type outside 1 to 7, including a missing one read as 0, sets the type
        // and reads nothing.
        int valueType = jsonObject.optInt("valueType");
        value.setValueType(valueType);
        switch (valueType) {
            case 1: {
                value.intVal = jsonObject.optInt("intVal");
                break;
            }
            case 2: {
                // optDouble gives NaN when floatVal is missing or not a number.
                value.floatVal = jsonObject.optDouble("floatVal");
                break;
            }
            case 3: {
                value.strVal = jsonObject.optString("strVal");
                break;
            }
            case 4: {
                value.boolVal = jsonObject.optBoolean("boolVal");
                break;
            }
            case 5: {
                // Nested objects recurse through parseValueMap, which calls back into parseValue
                // for each child, so depth follows the input.
                value.objVal = parseValueMap(jsonObject.optJSONObject("objVal"));
                break;
            }
            case 6: {
                value.arrVal = parseValueList(jsonObject.optJSONArray("arrVal"));
                break;
            }
            case 7: {
                value.clientReserved = jsonObject.optBoolean("client_reserved");
                break;
            }
        }
        return value;
    }
}
