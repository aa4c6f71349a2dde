package com.tencent.qqlivetv.model.record.factory;

import com.tencent.qqlivetv.model.record.cache.ChildHistoryCacheManager;
import com.tencent.qqlivetv.model.record.cache.ICacheRecordManager;
import com.tencent.qqlivetv.model.record.cloud.ChildHistoryCloudManager;
import com.tencent.qqlivetv.model.record.cloud.ICloudRecordManager;
import com.tencent.qqlivetv.model.record.db.ChildHistoryDBManager;
import com.tencent.qqlivetv.model.record.db.IDBRecordManager;

/**
 * Managers of the child-mode watch history.
 */
public class ChildHistoryOperateFactory implements IRecordOperateFactory {
    @Override
    public ICacheRecordManager createCacheManager() {
        return new ChildHistoryCacheManager();
    }

    @Override
    public ICloudRecordManager createCloudManager() {
        return new ChildHistoryCloudManager();
    }

    @Override
    public IDBRecordManager createDBManager() {
        return new ChildHistoryDBManager();
    }
}
