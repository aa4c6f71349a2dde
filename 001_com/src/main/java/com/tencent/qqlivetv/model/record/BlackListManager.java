package com.tencent.qqlivetv.model.record;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.BlackListManagerProxy;

/**
 * Static entry points for the black list (videos the child mode must not play).
 */
public final class BlackListManager {

    /**
     * Loads the black list from the database; with loadSync the cache is filled before this returns.
     */
    public static void init(boolean loadSync) {
        BlackListManagerProxy.getInstance(loadSync);
    }

    public static VideoInfo getRecordById(String id) {
        return BlackListManagerProxy.getInstance(false).getRecordById(id);
    }

    public static void addRecord(VideoInfo videoInfo) {
        BlackListManagerProxy.getInstance(false).addRecord(videoInfo);
    }
}
