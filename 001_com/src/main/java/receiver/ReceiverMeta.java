/*
 * Parses one manifest meta-data JSON string into a receiver description: class name, target
 * process suffix, permission, enabled flag and a list of intent filters. parse reads the top-level
 * fields and hands each inner array of filterList to parseFilter, which turns its entries into one
 * IntentFilter or rejects it. The literal string null, in any letter case, is read as absent
 * throughout.
 */
package receiver;

import android.content.IntentFilter;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverMeta {

    private static final String TAG = "DynaRcvrMeta";

    private ReceiverMeta() {
    }

    /**
     * A null or empty array gives null. An entry that is not an object, or whose type is the
     * literal null, rejects the whole filter; a missing type reads as an empty string and, like an
     * unknown type, is skipped.
     */
    private static IntentFilter parseFilter(JSONArray filterArray) {
        IntentFilter intentFilter = null;

        if (filterArray != null && filterArray.length() > 0)  {
            intentFilter = new IntentFilter();
            for (int i = 0; i < filterArray.length(); i++) {
                // optJSONObject returns null for a non-object entry, which then counts as an
                // entry without a type.
                JSONObject obj = filterArray.optJSONObject(i);
                if (obj == null) {
                    return null;
                }
                String type = nullIfLiteral(obj.optString("type"));
                if (type == null) {
                    return null;
                }

                switch (type) {
                    case "action": {
                        String value = nullIfLiteral(obj.optString("value"));
                        if (!TextUtils.isEmpty(value)) {
                            intentFilter.addAction(value);
                        }
                        break;
                    }
                    case "category": {
                        String value = nullIfLiteral(obj.optString("value"));
                        if (!TextUtils.isEmpty(value)) {
                            intentFilter.addCategory(value);
                        }
                        break;
                    }
                    case "data": {
                        // A malformed MIME type rejects the whole filter, not just this entry.
                        String mimeType = nullIfLiteral(obj.optString("mimeType"));
                        if (!TextUtils.isEmpty(mimeType)) {
                            try {
                                intentFilter.addDataType(mimeType);
                            } catch (IntentFilter.MalformedMimeTypeException e) {
                                TVCommonLog.w(TAG, "err mimeType:" + mimeType);
                                return null;
                            }
                        }

                        String scheme = nullIfLiteral(obj.optString("scheme"));
                        if (!TextUtils.isEmpty(scheme)) {
                            intentFilter.addDataScheme(scheme);
                        }

                        String host = nullIfLiteral(obj.optString("host"));
                        // optString gives an empty string when port is absent, so that empty
                        // string, or null for the literal, is passed along with the host.
                        String port = nullIfLiteral(obj.optString("port"));
                        if (!TextUtils.isEmpty(host)) {
                            intentFilter.addDataAuthority(host, port);
                        }

                        String path = nullIfLiteral(obj.optString("path"));
                        if (!TextUtils.isEmpty(path)) {
                            // The flags 0, 1 and 2 are PatternMatcher's literal, prefix and
                            // simple-glob match types.
                            intentFilter.addDataPath(path, 0);
                        }

                        String pathPrefix = nullIfLiteral(obj.optString("pathPrefix"));
                        if (!TextUtils.isEmpty(pathPrefix)) {
                            intentFilter.addDataPath(pathPrefix, 1);
                        }

                        String pathPattern = nullIfLiteral(obj.optString("pathPattern"));
                        if (!TextUtils.isEmpty(pathPattern)) {
                            intentFilter.addDataPath(pathPattern, 2);
                        }

                        break;
                    }
                }
            }
        }
        return intentFilter;
    }

    /**
     * Returns null only when metaData is not valid JSON; missing text fields become empty strings,
     * filters stays null without filterList, and enabled defaults to true.
     */
    static ReceiverMeta parse(String metaData) {
        try {
            JSONObject metaObj = new JSONObject(metaData);

            ReceiverMeta meta = new ReceiverMeta();

            meta.name = nullIfLiteral(metaObj.optString("name"));
            meta.process = nullIfLiteral(metaObj.optString("process"));
            meta.permission = nullIfLiteral(metaObj.optString("permission"));
            meta.enabled = metaObj.optBoolean("enabled", true);

            JSONArray filterList = metaObj.optJSONArray("filterList");
            if (filterList != null) {
                meta.filters = new ArrayList<>();
                for (int i = 0; i < filterList.length(); i++) {
                    // A non-array entry gives null here and then a null filter; null filters are
                    // dropped, so filters may end up empty.
                    JSONArray filterObj = filterList.optJSONArray(i);
                    IntentFilter intentFilter = parseFilter(filterObj);

                    if (intentFilter != null) {
                        meta.filters.add(intentFilter);
                    }
                }
            }

            return meta;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the word null, in any letter case, becomes null; an empty string is returned unchanged.
     */
    private static String nullIfLiteral(String val) {
        return "null".equalsIgnoreCase(val) ? null : val;
    }

    String name;
    String process;
    String permission;
    boolean enabled;
    /**
     * Null when the JSON had no filterList array; registerReceivers treats null and empty the same
     * way.
     */
    List<IntentFilter> filters;


    /**
     * Logs the scalar fields first, then each filter's own dump, so the filter list follows the
     * header across several log lines.
     */
    public void dump() {
        TVCommonLog.i(TAG, "DynaRcvrMeta{" +
                "mName='" + name + '\'' +
                ", mProcess='" + process + '\'' +
                ", mPermission='" + permission + '\'' +
                ", mIsEnabled=" + enabled +
                ", mFilterList=");

        if (filters != null) {
            for (IntentFilter filter : filters) {
                // Each line of the filter dump is written to the log.
                filter.dump(s-> TVCommonLog.i(TAG, s), "---> ");
            }
        }

    }

    @Override
    public String toString() {
        return "DynaRcvrMeta{" +
                "name='" + name + '\'' +
                ", process='" + process + '\'' +
                ", permission='" + permission + '\'' +
                ", isEnabled=" + enabled +
                '}';
    }
}
