package com.tencent.ads.view;

import com.tencent.ads.service.DataRequest;

public class DataRequestCallback {

    public DataRequestCallback(AdViewOld adViewOld, DataRequest dataRequest1) {
    }
}
