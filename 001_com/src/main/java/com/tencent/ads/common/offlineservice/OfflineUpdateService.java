package com.tencent.ads.common.offlineservice;

import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataResult;
import java.util.List;

public interface OfflineUpdateService {

    void onRequestFailed(DataEvent event, DataResult result);

    void onRequestFinish(DataEvent event, DataResult result);

    void onRequestStart(DataEvent event);

    void update(List<OfflineVideo> list);

    void update(OfflineVideo video);
}

