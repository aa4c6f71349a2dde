package com.tencent.qqlivetv.uikit;

public interface ItemViewListener {
    /**
     * Called when a view model handed to the listener has finished its asynchronous unbinding.
     */
    void onAsyncClearEnd(BaseViewModel item);
}
