package com.tencent.ads.v2.normalad.pause;

public class DynamicViewCallback {
}
