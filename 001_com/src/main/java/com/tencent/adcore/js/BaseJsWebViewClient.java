package com.tencent.adcore.js;

public class BaseJsWebViewClient {


    public BaseJsWebViewClient(AdCoreJsBridge adCoreJsBridge) {
    }
    // from com/tencent/adcore/mraid/AdCoreMraidWebView.java: super(jsBridge);
}
