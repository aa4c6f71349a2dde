package com.tencent.adcore.js;

public class JsWebChromeClient {


    public JsWebChromeClient(AdCoreJsBridge adCoreJsBridge) {
    }
    // from com/tencent/adcore/view/AdCoreWebView.java: setWebChromeClient(new JsWebChromeClient(jsBridge));
}
