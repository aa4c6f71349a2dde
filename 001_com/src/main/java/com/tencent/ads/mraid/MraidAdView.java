package com.tencent.ads.mraid;

public class MraidAdView {
}
