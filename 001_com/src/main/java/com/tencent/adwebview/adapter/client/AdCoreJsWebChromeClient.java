package com.tencent.adwebview.adapter.client;

public class AdCoreJsWebChromeClient {
}
