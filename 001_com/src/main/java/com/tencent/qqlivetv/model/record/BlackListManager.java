package com.tencent.qqlivetv.model.record;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.BlackListManagerProxy;

/**
 * Static entry points for the black list (videos the child mode must not play).
 */
public final class BlackListManager {

    /**
     * The child clock's time limits in minutes (one play, one day; 0 for none), as the parent last
     * chose them or a time-up applied them; kept with the child-mode lists.
     */
    private static int singleTimeLimit;
    private static int dailyTimeLimit;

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

    public static void updateTimeLimit(int singleMinutes, int dailyMinutes) {
        singleTimeLimit = singleMinutes;
        dailyTimeLimit = dailyMinutes;
    }
}
