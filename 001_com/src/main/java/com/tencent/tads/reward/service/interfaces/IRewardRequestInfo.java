/*
 * Read-only description of a reward ad request given to requestAd, including QR code size.
 */
package com.tencent.tads.reward.service.interfaces;

public interface IRewardRequestInfo {
    String  getRequestId();
    int     getQRHeight();
    int     getQRWidth();
    int     getAdFrom();
}
