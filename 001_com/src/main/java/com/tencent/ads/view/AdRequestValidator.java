package com.tencent.ads.view;

public class AdRequestValidator {

    public Object validate(AdRequest adRequest) {
        return null;
    }
}
