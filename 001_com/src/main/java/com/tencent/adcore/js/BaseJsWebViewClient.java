package com.tencent.adcore.js;

public class BaseJsWebViewClient {

    public BaseJsWebViewClient(AdCoreJsBridge adCoreJsBridge) {
    }
}
