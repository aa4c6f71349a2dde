package com.tencent.qqlivetv.model.vip.cache;

import com.tencent.qqlivetv.model.jce.Database.VipInfo;

import java.util.ArrayList;

/**
 * In-memory VIP info cache of VipManager. getVipInfoCache returns a copy, never null, since
 * VipManager edits the returned list and then writes it back after deleteVipInfoCache.
 */
public class VipCacheManager {
    private final ArrayList<VipInfo> mVipInfos = new ArrayList<VipInfo>();

    public synchronized void deleteVipInfoCache() {
        mVipInfos.clear();
    }

    public synchronized void addVipInfoCache(ArrayList<VipInfo> infos) {
        if (infos != null) {
            mVipInfos.addAll(infos);
        }
    }

    public synchronized ArrayList<VipInfo> getVipInfoCache() {
        return new ArrayList<VipInfo>(mVipInfos);
    }
}
