/*
 * Keeps A/B test values parsed from JSON object strings in one static concurrent map shared across
 * the process; updateAbTest merges into it and getAbTestValues exposes its values.
 */
package app.videoreport;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VinfoAbTestManager {
    private static final Map<String, String> abTestMapping = new ConcurrentHashMap<>();

    /**
     * Returns the map's live values view, which reflects later updates.
     */
    public static Collection<String> getAbTestValues() {
        return abTestMapping.values();
    }

    /**
     * Merges into the map: keys in the JSON overwrite, keys absent from it stay, and pairs with an
     * empty key or value are skipped. Text that is not a JSON object is logged and leaves the map
     * unchanged, because parsing happens before any put.
     */
    public static void updateAbTest(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(value);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String v = jsonObject.optString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(v)) {
                    abTestMapping.put(key, v);
                }
            }
            TVCommonLog.i("VinfoABTestManager", "update ABTest value = " + value + " ; abTestMapping = " + abTestMapping);
        } catch (JSONException e) {
            TVCommonLog.e("VinfoABTestManager", e);
        }
    }
}
