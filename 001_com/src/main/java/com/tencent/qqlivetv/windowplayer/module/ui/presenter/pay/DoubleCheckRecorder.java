/*
 * Keeps in-memory double-check results for each (device guid, user vuid, package id) triple while
 * the app process runs, shared through the single instance from getInstance. record and
 * loadFromJson write entries, isChecked reads them, and toJsonArray exports every entry as JSON
 * objects. Key compares the triple by value, so lookups with freshly built Key objects find stored
 * entries.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import app.pool.ObjectsCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不需要持久化记录, 生命周期为 App 运行期间, 退出应用后数据丢失
 */
public class DoubleCheckRecorder {

    /**
     * Maps each key to its last recorded status; a later record for the same triple overwrites the
     * earlier one.
     */
    final Map<Key, Boolean> records;

    /**
     * Package-private; other packages reach the shared instance through getInstance. The map
     * starts empty.
     */
    DoubleCheckRecorder() {
        this.records = new HashMap<>();
    }

    /**
     * Holder is initialized on first call, so the instance is created once by class
     * initialization.
     */
    public static DoubleCheckRecorder getInstance() {
        return Holder.INSTANCE;
    }

    public static Key createKey(String guid, String vuid, String packageId) {
        return new Key(guid, vuid, packageId);
    }

    public void clear() {
        records.clear();
    }

    public JSONArray toJsonArray() {
        final JSONArray array = new JSONArray();
        // Iterates a copy of the map rather than the live one; an empty copy returns an empty
        // array.
        final Map<Key, Boolean> map = new HashMap<>(records);
        if (map.isEmpty()) {
            return array;
        }
        for (Map.Entry<Key, Boolean> entry : map.entrySet()) {
            final JSONObject o = new JSONObject();
            final Key key = entry.getKey();
            final Boolean state = entry.getValue();
            try {
                o.put("guid", key.guid);
                o.put("vuid", key.vuid);
                o.put("pkg_id", key.packageId);
                // True becomes "1", and false or null becomes "0"; this is the same encoding
                // loadFromJson reads back.
                o.put("state", Boolean.TRUE.equals(state) ? "1" : "0");
                array.put(o);
            } catch (JSONException e) {
                TVCommonLog.e("DoubleCheckRecorder", "getAllDataInJsonArray: ", e);
            }
        }
        TVCommonLog.isDebug();
        return array;
    }

    public boolean isChecked(String guid, String vuid, String packageId) {
        final Boolean state = records.get(createKey(guid, vuid, packageId));
        // A missing key and a null status both count as not checked, so null is never unboxed.
        return null != state && state;
    }

    public void record(String guid, String vuid, String packageId, boolean status) {
        TVCommonLog.i("DoubleCheckRecorder", "recordDoubleCheck() called with: guid = [" + guid + "], vuid = [" + vuid + "], packageId = [" + packageId + "], status = [" + status + "]");
        final Key key = createKey(guid, vuid, packageId);
        records.put(key, status);
    }

    /**
     * 从 json 中加载之前的检测数据
     */
    public void loadFromJson(JSONObject data) {
        if (null == data) {
            return;
        }
        // Missing fields become empty strings, and any state other than "1" records false; the
        // guid always comes from the current device, not the JSON. Example:
        // {"vuid":"a","pkg_id":"p","state":"1"} records (device guid, "a", "p") as true.
        final String vuid = data.optString("vuid", "");
        final String pkgId = data.optString("pkg_id", "");
        final boolean doubleCheckStatus = "1".equals(data.optString("state", ""));
        record(DeviceHelper.getGUID(), vuid, pkgId, doubleCheckStatus);
    }

    public static class Key {
        /**
         * 设备 ID
         */
        final String guid;
        /**
         * 用户 ID
         */
        final String vuid;
        /**
         * 规则对应的包 ID
         */
        final String packageId;

        public Key(String guid, String vuid, String packageId) {
            this.guid = guid;
            this.vuid = vuid;
            this.packageId = packageId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final Key key = (Key) o;
            // Null-aware comparison of all three fields; hashCode combines the same fields,
            // keeping both consistent for HashMap.
            return ObjectsCompat.objectsEqual(guid, key.guid) &&
                    ObjectsCompat.objectsEqual(vuid, key.vuid) &&
                    ObjectsCompat.objectsEqual(packageId, key.packageId);
        }

        @Override
        public int hashCode() {
            return ObjectsCompat.hashAll(guid, vuid, packageId);
        }

        @Override
        public String toString() {
            return "Key{" +
                    "guid='" + guid + '\'' +
                    ", vuid='" + vuid + '\'' +
                    ", packageId='" + packageId + '\'' +
                    '}';
        }
    }

    private static class Holder {
        public static final DoubleCheckRecorder INSTANCE = new DoubleCheckRecorder();
    }
}
