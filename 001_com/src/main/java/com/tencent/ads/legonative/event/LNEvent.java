package com.tencent.ads.legonative.event;

public interface LNEvent {
}
