/*
 * Persists one BackupRecord per scene number through MmkvUtils under two keys built from the
 * scene, for example "SCENE_3.data_version" and "SCENE_3.raw_data". load rebuilds a record by
 * parsing the stored JSON. save writes both keys or, when given null, removes them.
 */
package app.statusbar.backup;

import android.text.TextUtils;

import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.statusbar.data.GetItemResponse;

public class BackupRecordStore {

    private String versionKey(int scene) {
        return sceneKey(scene) + ".data_version";
    }

    private String rawDataKey(int scene) {
        return sceneKey(scene) + ".raw_data";
    }

    private String sceneKey(int scene) {
        return "SCENE_" + scene;
    }

    public BackupRecord load(int scene) {
        String dataKey = rawDataKey(scene);
        // Presence is judged by the raw data key alone; a missing version key then reads as 0.
        if (!MmkvUtils.contains(dataKey)) {
            return null;
        }
        String versionKey = versionKey(scene);
        long version = MmkvUtils.getLong(versionKey, 0);
        String json = MmkvUtils.getString(dataKey, "");
        // An empty stored string counts as no data, the same as a missing key.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        GetItemResponse response = (GetItemResponse) JsonParser.parseData(json, GetItemResponse.class);
        return BackupRecord.create(version, response, json);
    }

    public void save(int scene, BackupRecord record) {
        if (record == null) {
            MmkvUtils.remove(versionKey(scene));
            MmkvUtils.remove(rawDataKey(scene));
            return;
        }
        MmkvUtils.setLong(versionKey(scene), record.getDataVersion());
        // Only the version and raw JSON are written; the parsed response is rebuilt from the JSON
        // on load.
        MmkvUtils.setString(rawDataKey(scene), record.getRawResponse());
    }
}
