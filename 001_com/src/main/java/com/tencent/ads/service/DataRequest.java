package com.tencent.ads.service;

import com.tencent.ads.view.AdRequest;

public class DataRequest {

    public DataRequest(AdRequest adRequest) {
    }
}
