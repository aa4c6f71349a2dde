package com.tencent.ads.legonative;

public interface LNCallbacks {
}
