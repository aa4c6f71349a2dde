/*
 * Converts org.json objects into ActionValue trees. Each entry's object carries a valueType that
 * selects which typed field is read, and objects and arrays are parsed recursively. The
 * isMtaReport flag is passed down unchanged, so when it is set every string leaf at any depth is
 * URL-encoded. A small JSON lookup helper and a type-code predicate sit alongside.
 */
package app.msg;

import android.text.TextUtils;

import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueList;
import com.tencent.qqlivetv.framemgr.ActionValueMap;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionValueParser {
    /**
     * A null object gives a default ActionValue; a missing valueType (optInt gives 0) or an
     * unlisted one sets only the type and no value.
     */
    private static ActionValue parseActionValue(boolean isMtaReport, JSONObject jo) throws JSONException {
        ActionValue actionValue = new ActionValue();
        if (jo == null) return actionValue;

        int valueType = jo.optInt("valueType");
        actionValue.setValueType(valueType);
        switch (valueType) {
            case 1:
                actionValue.setIntVal(jo.optLong("intVal"));
                break;

            case 2:
                actionValue.setFloatVal(jo.optDouble("floatVal"));
                break;

            case 3:
                String strVal = jo.optString("strVal");
                // Empty strings skip encoding; for example, with isMtaReport true, "a b" becomes
                // "a+b".
                if (isMtaReport && !TextUtils.isEmpty(strVal)) {
                    strVal = URLEncoder.encode(strVal);
                }
                actionValue.setStrVal(strVal);
                break;

            case 4:
                actionValue.setBooVal(jo.optBoolean("boolVal"));
                break;

            case 5:
                actionValue.setObjVal(parseActionValueMap(isMtaReport, jo.optJSONObject("objVal")));
                break;

            case 6:
                ActionValueList arrVal = new ActionValueList();
                JSONArray arrArrVal = jo.optJSONArray("arrVal");
                for (int j = 0; j < arrArrVal.length(); j++) {
                    arrVal.add(parseActionValue(isMtaReport, arrArrVal.getJSONObject(j)));
                }
                actionValue.setArrVal(arrVal);
                break;
        }
        return actionValue;
    }

    /**
     * Each key of jo becomes one map entry; a key whose value is not a JSON object is parsed from
     * null and so yields a default ActionValue.
     */
    public static ActionValueMap parseActionValueMap(boolean isMtaReport, JSONObject jo) throws JSONException {
        ActionValueMap map = new ActionValueMap();
        for (Iterator it = jo.keys(); it.hasNext(); ) {
            String key = (String) it.next();

            map.put(key, parseActionValue(isMtaReport, jo.optJSONObject(key)));
        }
        return map;
    }

    /**
     * Returns the raw value under key, cast to the caller's type; gives null when the key is
     * absent, or null after printing the stack trace when the text is not a JSON object.
     */
    public static <T> T getJsonValue(String jsonString, String key) {
        try {
            JSONObject jo = new JSONObject(jsonString);
            return (T) jo.opt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isSpecialType(int valueType) {
        return valueType == 7
                || valueType == 51
                || valueType == 13
                || valueType == 28;
    }
}
