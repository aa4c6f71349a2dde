/*
 * Counter snapshot of one cache, written to JSON for storage and read back by the JSON constructor
 * using the same snake_case keys.
 */
package app.cache2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存统计信息
 */
class CacheStats {

    long   totalSize;   //总大小

    int    getCount;  //获取数
    int    hitCount;  //命中数
    long   hitSize;   //命中大小
    int    updateCount;   //更新数
    long   updateSize; //更新大小

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("total_size", totalSize);

        jsonObject.put("hit_size", hitSize);
        jsonObject.put("update_size", updateSize);
        jsonObject.put("get_count", getCount);
        jsonObject.put("hit_count", hitCount);
        jsonObject.put("update_count", updateCount);
        return jsonObject;
    }


    @Override
    public boolean equals(Object o) {
        // Two snapshots are equal only when all six counters match.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CacheStats that = (CacheStats)o;

        if (getCount != that.getCount) return false;
        if (totalSize != that.totalSize) return false;
        if (hitCount != that.hitCount) return false;
        if (hitSize != that.hitSize) return false;
        if (updateCount != that.updateCount) return false;
        if (updateSize != that.updateSize) return false;

        return true;
    }

    public CacheStats(JSONObject json) {
        // A null json leaves every counter at zero, and missing keys also read as zero through
        // optLong and optInt.
        if (json == null) return;
        this.totalSize = json.optLong("total_size");
        this.getCount= json.optInt("get_count");
        this.hitCount= json.optInt("hit_count");
        this.hitSize = json.optLong("hit_size");
        this.updateCount = json.optInt("update_count");
        this.updateSize = json.optLong("update_size");
    }

    public CacheStats() {
    }
}
