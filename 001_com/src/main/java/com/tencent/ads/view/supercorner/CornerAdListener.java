/*
 * Callbacks a corner ad view sends its owner about completion, surface readiness, destruction and
 * errors.
 */
package com.tencent.ads.view.supercorner;

public interface CornerAdListener {

    void onCompletion(SuperCornerView view);
    void onViewReady(SuperCornerView view);
    void onViewDestroyed(SuperCornerView view);
    void onError(SuperCornerView view);
}
