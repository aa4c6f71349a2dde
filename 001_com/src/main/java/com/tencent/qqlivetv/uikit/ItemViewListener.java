package com.tencent.qqlivetv.uikit;

public interface ItemViewListener {
    /**
     * Called once per view model item handed to the listener.
     */
    void onComponent(BaseViewModel item);
}
