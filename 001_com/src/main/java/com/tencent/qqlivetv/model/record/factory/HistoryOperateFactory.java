package com.tencent.qqlivetv.model.record.factory;

import com.tencent.qqlivetv.model.record.cache.HistoryCacheManager;
import com.tencent.qqlivetv.model.record.cache.ICacheRecordManager;
import com.tencent.qqlivetv.model.record.cloud.HistoryCloudManager;
import com.tencent.qqlivetv.model.record.cloud.ICloudRecordManager;
import com.tencent.qqlivetv.model.record.db.HistoryDBManager;
import com.tencent.qqlivetv.model.record.db.IDBRecordManager;

/**
 * Managers of the watch history.
 */
public class HistoryOperateFactory implements IRecordOperateFactory {
    @Override
    public ICacheRecordManager createCacheManager() {
        return new HistoryCacheManager();
    }

    @Override
    public ICloudRecordManager createCloudManager() {
        return new HistoryCloudManager();
    }

    @Override
    public IDBRecordManager createDBManager() {
        return new HistoryDBManager();
    }
}
