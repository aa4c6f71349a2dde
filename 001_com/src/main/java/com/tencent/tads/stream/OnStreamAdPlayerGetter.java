package com.tencent.tads.stream;

public class OnStreamAdPlayerGetter {

    public Object get() {
        return null;
    }
}
