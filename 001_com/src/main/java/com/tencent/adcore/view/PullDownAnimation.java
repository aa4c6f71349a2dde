package com.tencent.adcore.view;

public class PullDownAnimation {


    public PullDownAnimation(AdCorePullDownContentView adCorePullDownContentView) {
    }
    // from com/tencent/adcore/view/AdCorePullDownContentView.java: Animation pullDownAnimation = new PullDownAnimation(this);
}
