package com.tencent.ads.legonative.utils;

public class LooperHolder {
}
