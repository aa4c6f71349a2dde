package com.tencent.tads.dynamic.pause;

public class DynamicPauseAd {
}
