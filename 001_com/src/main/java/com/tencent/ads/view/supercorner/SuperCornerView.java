package com.tencent.ads.view.supercorner;

public interface SuperCornerView {
}
