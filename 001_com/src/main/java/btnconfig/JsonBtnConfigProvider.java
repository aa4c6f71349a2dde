/*
 * Parses a JSON array of button objects into a map keyed by type and subtype, and answers find
 * calls from that map. Missing type, subType, name or url fields become empty strings. Until init
 * runs, every lookup returns null.
 */
package btnconfig;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBtnConfigProvider implements BtnConfigProvider {
    private String configTag = "";
    private final Map<String, BtnDetail> buttons = new ConcurrentHashMap<>();

    public JsonBtnConfigProvider(String tag) {
        configTag = tag;
    }

    private String getLogTag() {
        return "JsonBtnConfigProvider_" + configTag;
    }

    private Map<String, BtnDetail> parseButtons(String config) {
        // Null or empty text gives an empty map. Text that is not a JSON array fails in the
        // JSONArray constructor, so the error is logged and the map stays empty.
        if (TextUtils.isEmpty(config)) {
            return Collections.emptyMap();
        }

        Map<String, BtnDetail> res = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray(config);
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Array elements that are not objects are skipped rather than ending the parse.
                if (jsonObject == null) {
                    continue;
                }
                String id = jsonObject.optString("type", "");
                String subType = jsonObject.optString("subType", "");
                BtnDetail item = BtnDetail.create(
                        id,
                        subType,
                        jsonObject.optString("name", ""),
                        jsonObject.optString("url", "")
                );
                // Example: type "a" with subType "b" gives key "a_b", and a missing subType gives
                // "a_". A later entry with the same key replaces an earlier one.
                String key = buildKey(id, subType);
                res.put(key, item);
            }
        } catch (JSONException e) {
            TVCommonLog.e(getLogTag(), "parse: json exception ", e);
        }

        TVCommonLog.isDebug();
        return res;
    }

    @Override
    public BtnDetail find(String videoId, String subvType) {
        return buttons.get(buildKey(videoId, subvType));
    }

    String buildKey(String videoId, String subvType) {
        return videoId + "_" + subvType;
    }

    /**
     * Parsing finishes before the clear, so the old table can still be read while the new text is
     * parsed. An empty or malformed config leaves the table empty.
     */
    public void init(String config) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(getLogTag(), "init: config: " + config);
        }
        Map<String, BtnDetail> remoteConfig2 = parseButtons(config);
        buttons.clear();
        buttons.putAll(remoteConfig2);
    }
}
