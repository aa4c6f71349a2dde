package com.tencent.adcore.js;

public class JsWebChromeClient {

    public JsWebChromeClient(AdCoreJsBridge adCoreJsBridge) {
    }
}
