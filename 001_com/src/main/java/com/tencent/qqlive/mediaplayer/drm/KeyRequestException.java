package com.tencent.qqlive.mediaplayer.drm;

/**
 * A DRM key request that the licence server refused, with its reason.
 */
public class KeyRequestException extends Exception {
    private final int mReason;

    public KeyRequestException(int reason) {
        mReason = reason;
    }

    public int getReason() {
        return mReason;
    }
}
