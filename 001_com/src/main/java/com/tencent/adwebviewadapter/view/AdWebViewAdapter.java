package com.tencent.adwebviewadapter.view;

public class AdWebViewAdapter {
}
