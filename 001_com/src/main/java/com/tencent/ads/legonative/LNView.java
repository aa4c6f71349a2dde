package com.tencent.ads.legonative;

public class LNView {
}
