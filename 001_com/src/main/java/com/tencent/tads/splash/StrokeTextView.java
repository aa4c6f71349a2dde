package com.tencent.tads.splash;

public class StrokeTextView {
}
