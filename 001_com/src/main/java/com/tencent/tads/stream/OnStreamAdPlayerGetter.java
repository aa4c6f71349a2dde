package com.tencent.tads.stream;

public class OnStreamAdPlayerGetter {


    public Object get() {
        return null;
    }  // TYPE?  // return mStreamAdPlayerGetter != null ? mStreamAdPlayerGetter.get() : null;
}
