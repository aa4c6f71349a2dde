package com.tencent.adwebview.adapter.view;

public class AdSysWebViewWrapperImpl {
}
