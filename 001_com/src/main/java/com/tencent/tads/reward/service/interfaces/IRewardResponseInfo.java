/*
 * Result of a successful reward ad request, handed to IRewardResponseListener.onSuccess, carrying
 * a QR code view, advertiser and creative text, and reward terms.
 */
package com.tencent.tads.reward.service.interfaces;

import android.view.View;

public interface IRewardResponseInfo {
    View getQrCodeView();

    String getAdvertiserName();
    String getAdvertiserUrl();

    String getAdTitle();
    String getAdDescription();
    String getAdImageUrl();

    long getRewardDuration();
    int getTaskType();
}
