package com.tencent.adwebview.adapter.client;

import com.tencent.adcore.js.AdCoreJsBridge;

public class AdCoreJsWebViewClient {

    public AdCoreJsWebViewClient(AdCoreJsBridge adCoreJsBridge) {
    }
}
