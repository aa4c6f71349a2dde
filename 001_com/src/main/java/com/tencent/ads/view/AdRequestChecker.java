package com.tencent.ads.view;

public class AdRequestChecker {

    public Object check(AdRequest adRequest) {
        return null;
    }
}
