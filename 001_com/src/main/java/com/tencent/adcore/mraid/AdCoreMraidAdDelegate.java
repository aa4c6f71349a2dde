package com.tencent.adcore.mraid;

public interface AdCoreMraidAdDelegate {


    AdCoreMraidAdDelegate.FeatureSupportHandler getFeatureSupportHandler();  // return this.mAdDelegate.getFeatureSupportHandler();

    void setFeatureSupportHandlerAllTrue();  // adDelegate.setFeatureSupportHandlerAllTrue();
}
