package com.tencent.ads.v2.normalad.thls;

public class ThlsAdImpl {
}
