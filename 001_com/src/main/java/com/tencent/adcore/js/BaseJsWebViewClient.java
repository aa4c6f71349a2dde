package com.tencent.adcore.js;

public class BaseJsWebViewClient {
}
