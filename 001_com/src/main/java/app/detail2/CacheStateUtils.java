/*
 * Turns a ListData2 into a short text label that tells where its content came from or which
 * placeholder state it is in. The checks run in a fixed order: null, then empty, then the
 * single-card placeholder forms, then the cache origin. Only real data reaches the cache test.
 * That test splits cached data into lite, snapshot or jce cache, and labels anything not read from
 * cache as network.
 */
package app.detail2;

import android.text.TextUtils;

import app.refresh.Unit2;

import app.listdata.ListData2;

public class CacheStateUtils {
    public static String getCacheState(ListData2 data) {
        String cacheState;
        if (data == null) {
            cacheState = "null";
        } else {
            if (data.isEmpty()) {
                cacheState = "empty";
            } else {
                if (data.isSingleCard()) {
                    cacheState = "loading";
                } else if (data.isSingleTypeTen()) {
                    cacheState = "error";
                } else if (data.isSingleTypeTwentyOne()) {
                    cacheState = "no_copy_right";
                } else {
                    if (DataModelUtils.isFromCache(data.style)) {
                        if (DataModelUtils.isLiteData(data.style)) {
                            cacheState = "lite_data_cache";
                        } else {
                            boolean hasSnapshotUnit = false;

                            // Stops at the first unit whose non-empty key contains any snapshot
                            // marker and skips units with empty keys. For example, keys "a" and
                            // "header_snapshot_1" end the scan at the second unit with
                            // hasSnapshotUnit true.
                            for (Unit2 unit : data.units) {
                                String key = unit.getKey();
                                if (!TextUtils.isEmpty(key)) {
                                    if (!key.contains("header_snapshot") && !key.contains(
                                            "video_list_snapshot")
                                            && !key.contains("header_group_snapshot")
                                            && !key.contains("video_list_group_snapshot")
                                            && !key.contains("header_section_snapshot")
                                            && !key.contains("video_list_section_snapshot_id")
                                            && !key.contains("rank_list_section_snapshot_id")
                                            && !key.contains("place_holder_section_snapshot_id")
                                            && !key.contains("rank_list_section_snapshot_parent_id")) {
                                        continue;
                                    }

                                    hasSnapshotUnit = true;
                                    break;
                                }
                            }

                            // A snapshot unit anywhere in the list makes the whole cached list
                            // count as a snapshot cache. Otherwise it is reported as a jce cache.
                            if (hasSnapshotUnit) {
                                cacheState = "snapshot_cache";
                            } else {
                                cacheState = "jce_cache";
                            }
                        }
                    } else {
                        cacheState = "network";
                    }
                }
            }
        }

        return cacheState;
    }
}
