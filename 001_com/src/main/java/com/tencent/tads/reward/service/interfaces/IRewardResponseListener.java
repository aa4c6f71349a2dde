/*
 * Callback for requestAd: onSuccess receives the response info, and onFailure receives an integer
 * error code.
 */
package com.tencent.tads.reward.service.interfaces;

public interface IRewardResponseListener {
    void onSuccess(IRewardResponseInfo info);
    void onFailure(int errorCode);
}
