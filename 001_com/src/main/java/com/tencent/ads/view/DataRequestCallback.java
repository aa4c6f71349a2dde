package com.tencent.ads.view;

import com.tencent.ads.service.DataRequest;

public class DataRequestCallback {


    public DataRequestCallback(AdViewOld adViewOld, DataRequest dataRequest1) {
    }
    // from com/tencent/ads/view/AdViewOld.java: dataRequest.setCallback(new DataRequestCallback(this, dataRequest));
}
