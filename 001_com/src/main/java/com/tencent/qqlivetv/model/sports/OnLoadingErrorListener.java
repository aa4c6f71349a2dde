package com.tencent.qqlivetv.model.sports;

/**
 * The two buttons of the loading error view.
 */
public interface OnLoadingErrorListener {
    void onRetry();

    void onFeedback();
}
