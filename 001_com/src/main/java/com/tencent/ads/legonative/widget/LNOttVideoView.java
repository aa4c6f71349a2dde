package com.tencent.ads.legonative.widget;

public class LNOttVideoView {
}
