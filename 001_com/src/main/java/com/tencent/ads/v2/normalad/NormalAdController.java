package com.tencent.ads.v2.normalad;

public class NormalAdController {
}
