package com.tencent.adcore.view;

public class PullDownAnimation {

    public PullDownAnimation(AdCorePullDownContentView adCorePullDownContentView) {
    }
}
