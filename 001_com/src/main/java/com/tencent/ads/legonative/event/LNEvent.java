package com.tencent.ads.legonative.event;

public interface LNEvent {

    boolean onEvent(Event event);
}
