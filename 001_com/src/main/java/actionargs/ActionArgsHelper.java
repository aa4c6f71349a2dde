package actionargs;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

import java.util.Map;

/**
 * Carries the jump attributes that the action builders do not map themselves over to the action.
 */
public class ActionArgsHelper {

    /**
     * Puts every attribute of {@code attrs} whose key the action does not hold yet into
     * {@code actionMap} as a string. Keys already set by the caller keep their values; null keys
     * and values are skipped.
     */
    public static void copyExtraArgs(ActionValueMap actionMap, Map<String, String> attrs) {
        if (actionMap == null || attrs == null || attrs.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : attrs.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key == null || value == null || actionMap.containsKey(key)) {
                continue;
            }
            actionMap.put(key, value);
        }
    }
}
