package com.tencent.ads.legonative.widget.views;

public interface OnPageChangeListener {
}
