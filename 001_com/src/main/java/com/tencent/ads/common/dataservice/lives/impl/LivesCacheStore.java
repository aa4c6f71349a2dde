package com.tencent.ads.common.dataservice.lives.impl;

import android.content.Context;
import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataServiceCallback;
import com.tencent.ads.common.dataservice.lives.LiveRequest;

public class LivesCacheStore {

    public LivesCacheStore(Context context) {
    }

    public long getCacheTime(LiveRequestImpl liveRequestImpl) {
        return 0;
    }

    public void exec(LiveRequest liveRequest, DataServiceCallback<DataEvent, ?> dataServiceCallback1) {
    }

    public int deleteOtherCache(int value) {
        return 0;
    }

    public int deleteOfflineCache(long time) {
        return 0;
    }
}
