/*
 * In-memory cache of LookHimVid entries keyed by vid, filled in batches or one at a time, read by
 * vid, and emptied on clear.
 */
package com.tencent.qqlivetv.model.kanta;

import android.text.TextUtils;

import com.tencent.qqlivetv.model.kanta.data.LookHimVid;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class KanTaDataRepo {
    private ConcurrentHashMap<String, LookHimVid> mLookHimVidMap;

    /**
     * Null or empty input returns before the map is created, so the map exists only after a first
     * non-empty update. Null items and items with an empty vid are skipped. A later item with the
     * same vid replaces the earlier one.
     */
    public void updateData(List<LookHimVid> lookHimVidList) {
        if (lookHimVidList == null || lookHimVidList.size() == 0) {
            return;
        }
        if (mLookHimVidMap == null) {
            mLookHimVidMap = new ConcurrentHashMap<>();
        }
        for (LookHimVid lookHimVid : lookHimVidList) {
            if (lookHimVid != null && !TextUtils.isEmpty(lookHimVid.getVid())) {
                mLookHimVidMap.put(lookHimVid.getVid(), lookHimVid);
            }
        }
    }

    public void updateData(LookHimVid lookHimVid) {
        // A null argument is wrapped like any other item and then dropped by the null check in the
        // list loop.
        List<LookHimVid> lookHimVidList = new ArrayList<>(1);
        lookHimVidList.add(lookHimVid);
        updateData(lookHimVidList);
    }

    /**
     * Returns null for an empty vid, before any update has created the map, or when the vid is not
     * cached.
     */
    public LookHimVid getLookHimVidByVid(String vid) {
        LookHimVid lookHimVid = null;
        if (!TextUtils.isEmpty(vid) && mLookHimVidMap != null) {
            lookHimVid = mLookHimVidMap.get(vid);
        }
        return lookHimVid;
    }

    /**
     * Empties the map but keeps the instance, so later updates reuse it.
     */
    public void clear() {
        if (mLookHimVidMap != null) {
            mLookHimVidMap.clear();
        }
    }
}
