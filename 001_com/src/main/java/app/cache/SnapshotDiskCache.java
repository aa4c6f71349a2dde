/*
 * Stores string values on disk inside a JSON envelope that carries the request's snapshot version,
 * keyed by a string mapped from the LoadRequest. put writes {data, version}. get parses the
 * envelope and returns the data only when it is non-empty and, if the request names an expected
 * version, the stored version equals it. Every miss, parse failure, empty entry or version
 * mismatch comes back as an empty result, and parse or convert errors are logged and reported.
 */
package app.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlivetv.utils.NetworkResult;

public class SnapshotDiskCache extends KeyMappingCache<LoadRequest, String, String> {
    private final String tag;
    private final Gson gson;

    public SnapshotDiskCache(String n, int v, KeyMappingCache.KeyMapper<LoadRequest, String> m) {
        super(
                new KeyValueCache<>(
                        n,
                        v,
                        new Utf8StringSerializer(),
                        CacheManager.getSerialExecutor()),
                m);
        // The instance hash code tells apart the logs of caches that share one name.
        tag = "SnapshotDiskCache_" + n + "_" + hashCode();
        gson = JsonParser.GSON();
    }

    private void reportConvertError(LoadRequest r, Exception e) {
        TVCommonLog.e(tag, "failed to convert snapshot json for " + r.getTag(), e);
        CacheManager.reportLoadError(13);
    }

    private void reportParseError(LoadRequest r, Exception e) {
        TVCommonLog.e(tag, "failed to parse snapshot entry for " + r.getTag(), e);
        CacheManager.reportLoadError(14);
    }


    @Override
    public boolean contains(LoadRequest k) {
        // Runs the full get, so an entry with a stale version or unreadable JSON counts as absent.
        return get(k).getData() != null;
    }

    @Override
    public NetworkResult<String> get(LoadRequest k) {
        NetworkResult<String> result = super.get(k);
        final String expectVersion = k.getArguments().getSnapshotVersion();
        String txt = result.getData();
        if (TextUtils.isEmpty(txt))
            return NetworkResult.empty();

        SnapshotEntry entry = null;
        try {
            entry = gson.fromJson(txt, SnapshotEntry.class);
        } catch (Exception e) {
            reportParseError(k, e);
        }

        if (entry == null)
            return NetworkResult.empty();

        if (TextUtils.isEmpty(entry.data)) {
            TVCommonLog.w(tag, "get: an empty entry");
            return NetworkResult.empty();
        }

        // With an expected version of "2", a stored "1" is a miss; with no expected version, any
        // stored version is accepted.
        if (!TextUtils.isEmpty(expectVersion) && !TextUtils.equals(entry.version, expectVersion))
            return NetworkResult.empty();

        return NetworkResult.success(entry.data);
    }

    @Override
    public void put(LoadRequest k, String v) {
        // Empty values are not written, which leaves any existing entry for the key untouched.
        if (TextUtils.isEmpty(v)) {
            return;
        }

        SnapshotEntry entry = new SnapshotEntry();
        entry.version = k.getArguments().getSnapshotVersion();
        entry.data = v;

        String json = "";
        try {
            json = gson.toJson(entry);
        } catch (Exception e) {
            reportConvertError(k, e);
            return;
        }

        super.put(k, json);
    }

    public static final class SnapshotEntry {
        @SerializedName("data")
        public String data;
        @SerializedName("version")
        public String version;
    }
}
