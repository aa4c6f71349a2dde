/*
 * Each run turns the forceSync and fullSync flags and batchSize into a history query, passes it to
 * HistoryManageProxy for a cloud sync, and then restores the defaults. Flags set by a caller
 * therefore apply to the next run only, and every later run uses 29 with both flags off.
 */
package com.tencent.qqlivetv.model.record.utils;

import app.history.HistoryQuery;

/** Pulls records from the cloud, resets its parameters and reschedules itself. */
public class PeriodicLikeSync implements Runnable {
    public int batchSize = 29;
    public boolean fullSync;
    public boolean forceSync = false;

    private void resetParams() {
        batchSize = 29;
        fullSync = false;
        forceSync = false;
    }

    @Override
    public void run() {
        HistoryQuery historyQuery =
                new HistoryQuery.Builder()
                        .setIncludeWatched(forceSync)
                        .setIncludeHidden(fullSync)
                        .setPageCount(batchSize)
                        .setIncludeUnfinished(false)
                        .setOnlyLatest(false)
                        .setOnlyFavorite(false)
                        .build();
        HistoryManageProxy.getInstance().syncRecordFromCloud(historyQuery);
        resetParams();
        RecordCommonUtils.mainHandler.postDelayed(this, HistoryManageProxy.syncInterval);
    }
}
