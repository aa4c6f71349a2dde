package com.tencent.tads.dynamic.videoad;

public class DynamicVideoAd {
}
