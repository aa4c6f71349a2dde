package com.tencent.adwebview.adapter.client;

import com.tencent.adcore.js.AdCoreJsBridge;

public class AdCoreJsWebChromeClient {

    public AdCoreJsWebChromeClient(AdCoreJsBridge adCoreJsBridge) {
    }
}
