package com.tencent.ads.view;

public class RequestChecker {

    public Object check(AdRequest adRequest) {
        return null;
    }
}
